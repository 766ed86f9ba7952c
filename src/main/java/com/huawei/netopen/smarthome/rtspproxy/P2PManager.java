/*
 * Runs P2P connections to a device's RTSP server as a state machine driven by one checker loop and
 * keyed by the volatile int p2pState. setDeviceId creates and launches the checker, or with a
 * local login just sets state 2; restartP2P and stopP2p steer it through needRestart, running and
 * state 3. In state 0 the loop fetches credentials through RtspService and hashes them. A pooled
 * thread then calls RtspClient.startp2p, whose callbacks move the state to 2 on success or, after
 * stopping the client, back to 0. States 1, 2 and 4 are polled with short sleeps, and when the
 * loop ends it clears credentials, notifies -400 and discards the client.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.EncryptHandler;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * P2P连接管理器
 */
public final class P2PManager
{
    static final String TAG = P2PManager.class.getName();


    /**
     * Created when the class loads; the constructor is private, so this is the only instance.
     */
    private static P2PManager instance = new P2PManager();

    /**
     * Created lazily by setDeviceId or the connection task, and set to null when the checker loop
     * ends.
     */
    RtspClient rtspClient;

    /**
     * Receives result codes; the checker notifies it with -400 and then drops it when its loop
     * ends.
     */
    P2pCallback displayCallback;

    /**
     * Filled by a credential reply; cleared by setDeviceId, by a "-1" descriptor and when the loop
     * ends.
     */
    volatile String authHash = "", account = "";
    /**
     * 0 means idle and free to start, 1 an attempt in progress, 2 connected, 3 a stop requested by
     * stopP2p, and 4 a stopp2p call in progress; the checker, client callbacks and public methods
     * all write it.
     */
    volatile int p2pState = 0;
    volatile String deviceId;
    /**
     * Start of the current attempt in milliseconds, used for the 20 second timeout in state 1; 0
     * disables that timeout.
     */
    volatile long startTime = 0;
    /**
     * Attempts counted in state 0: starting at 1 allows three (1, 2, 3), while a reset to 0 from
     * restartP2P, needRestart or p2pready allows four (0 to 3).
     */
    volatile int retryCount = 1;
    /**
     * Cleared just before startp2p and set again when it returns or the client is stopped; state 0
     * starts a new attempt only while it is true.
     */
    volatile boolean idle = true;
    /**
     * Null until setDeviceId creates it, and null again after stopP2p.
     */
    private P2pCheckerThread checkerThread;
    /**
     * Set by restartP2P while the loop runs; the loop then stops a connected session, resets
     * retryCount and clears the flag.
     */
    private boolean needRestart = false;

    private P2PManager()
    {
    }


    public static P2PManager getInstance()
    {
        return instance;
    }


    public void setVideoDisplayCallback(P2pCallback displayCallback)
    {
        this.displayCallback = displayCallback;
    }

    public void clearDispalyCallback()
    {
        displayCallback = null;
    }


    public void restartP2P()
    {
        Logger.info(TAG, "restartP2P");
        // With no checker nothing happens; stopP2p leaves none, so after a stop only setDeviceId
        // can start again.
        if (this.checkerThread != null)
        {
            Logger.info(TAG, "restartP2P p2pCheckerThread isInterrupted:"
                    + this.checkerThread.isInterrupted() + " state:"
                    + this.checkerThread.getState() + " " + this.checkerThread.running + " p2pState:" + p2pState);
            // A running loop is only flagged, and it acts on needRestart at the top of its next
            // pass, at most about one 2 s state-2 sleep later.
            if (this.checkerThread.running)
            {
                needRestart = true;
            }
            else
            {
                // A checker whose loop has ended is marked running and handed to
                // ThreadUtils.execute again, with retryCount 0 so state 0 can make four attempts.
                this.checkerThread.resumeRunning();
                this.retryCount = 0;
                ThreadUtils.execute(this.checkerThread);
            }
        }

    }

    /**
     * True only in state 2, which a local login in setDeviceId also sets without any session.
     */
    public boolean getP2pStatus()
    {
        Logger.info(TAG, "p2pState: " + p2pState);
        return p2pState == 2;
    }

    public int getStatus()
    {
        return p2pState;
    }

    /**
     * Returns the resolved address as text, or hostName unchanged when the lookup fails.
     */
    static String resolveHostAddress(final String hostName)
    {
        InetAddress inetAddress = null;
        try
        {
            inetAddress = InetAddress.getByName(hostName);
        }
        catch (UnknownHostException e)
        {
            Logger.error(TAG, "", e);
            return hostName;
        }
        String ip = inetAddress.getHostAddress();
        return ip;
    }


    /**
     * 内部线程，处理p2p启动停止
     */
    final class P2pCheckerThread extends Thread
    {
        /**
         * Cleared when the loop meets state 3 or by stopP2p.
         */
        private volatile boolean running = true;

        /**
         * Called by restartP2P before the same object is executed again.
         */
        public void resumeRunning()
        {
            running = true;
        }

        @Override
        public void run()
        {
            Logger.info(TAG, "Thread P2pCheckerThread start");
            // Counts attempts in this run and only names the connection tasks, such as connectP2p0
            // and then connectP2p1.
            int threadNum = 0;
            // Waits while a checker stopped earlier is still finishing, unless this one is stopped.
            while (running && (p2pState == 3 || p2pState == 4))
            {
                try
                {
                    TimeUnit.MILLISECONDS.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
            }
            while (running)
            {
                // Handles restartP2P's request: a connected session is stopped through state 4
                // back to 0, and in every state the retry budget restarts at 0.
                if (needRestart)
                {
                    if (p2pState == 2)
                    {
                        if (rtspClient != null)
                        {
                            Logger.debug(TAG, "stop p2p begin");
                            p2pState = 4;
                            rtspClient.stopp2p();
                            Logger.debug(TAG, "stop p2p end");
                            p2pState = 0;
                            idle = true;
                        }
                    }
                    needRestart = false;
                    retryCount=0;
                }
                switch (p2pState)
                {
                    // Example after a fresh setDeviceId: retryCount 1, 2 and 3 each start an
                    // attempt, and at 4 this case starts nothing more until a reset.
                    case 0:
                        // 最大尝试3次
                        if (retryCount <= 3 && idle)
                        {
                            Logger.info(TAG, "start getAuthenHashValueFromCloud retryCount:" + retryCount);
                            // State 1 and startTime are set before the request is sent, so a later
                            // pass times the attempt out after 20 s if no callback settles it.
                            p2pState = 1;
                            startTime = System.currentTimeMillis();

                            // Captured now because threadNum changes after this pass.
                            final String connectTag = "connectP2p" + threadNum;
                            Callback authCallback = new Callback()
                            {
                                public void handle(final Object obj)
                                {
                                    // The flag is only logged; the connection task runs for true
                                    // and false alike, using whatever account and authHash hold.
                                    Boolean success = (Boolean) obj;

                                    Logger.info(TAG, "getAuthenHashValueFromCloud " + success);
                                    ThreadUtils.execute(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // The client may have been discarded when an earlier
                                            // loop ended.
                                            if (rtspClient == null)
                                            {
                                                rtspClient = new RtspClient();
                                            }
                                            Logger.info(TAG, connectTag + " start");
                                            final String proxyAddress = resolveHostAddress(MobileSDKInitalCache.getInstance().getServer());
                                            final String finalAccount = account;
                                            final String finalAuthHash = authHash;
                                            // idle stays false for the whole startp2p call and is
                                            // set back by the line after it.
                                            idle = false;
                                            rtspClient.startp2p(proxyAddress, 3478, finalAccount, finalAuthHash,
                                                    new RstpDescriptorReciever()
                                                    {
                                                        @Override
                                                        public void setDescriptor(final int descriptorFlag, final byte[] descriptor)
                                                        {
                                                            String descriptorString = "";
                                                            try
                                                            {
                                                                descriptorString = new String(descriptor, "UTF-8");
                                                            }
                                                            catch (UnsupportedEncodingException ex)
                                                            {
                                                                // A decoding failure stops the client and returns to
                                                                // state 0 for another attempt.
                                                                Logger.error("rtspDesc", "", ex);
                                                                if (rtspClient != null)
                                                                {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    idle = true;
                                                                }
                                                                return;
                                                            }
                                                            if (descriptorString.startsWith("-1"))
                                                            {
                                                                // A descriptor beginning with "-1" drops the
                                                                // credentials, stops the client and returns to state
                                                                // 0; the next attempt fetches credentials again in
                                                                // any case.
                                                                Logger.debug(TAG, "descriptor error" + descriptorString);
                                                                account = "";
                                                                authHash = "";

                                                                if (rtspClient != null)
                                                                {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    idle = true;
                                                                }
                                                            }
                                                            else
                                                            {
                                                                // Only a successful ontConnectRtspServer reply moves
                                                                // to state 2; an exception stops the client and
                                                                // returns to 0.
                                                                RtspService.getInstance().ontConnectRtspServer(descriptorString, deviceId, new Callback()
                                                                {
                                                                    @Override
                                                                    public void handle(Object obj)
                                                                    {
                                                                        p2pState = 2;
                                                                    }

                                                                    @Override
                                                                    public void exception(ActionException e)
                                                                    {
                                                                        Logger.error(TAG, e.getErrorMessage() + " errorCode:" + e.getErrorCode());
                                                                        if (rtspClient != null)
                                                                        {
                                                                            Logger.debug(TAG, "stop p2p begin");
                                                                            p2pState = 4;
                                                                            rtspClient.stopp2p();
                                                                            Logger.debug(TAG, "stop p2p end");
                                                                            p2pState = 0;
                                                                            idle = true;
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void setErrCode(final int errCode)
                                                        {

                                                            Logger.info("P2pDescriptorRecieverImpl", "errCode--" + errCode);
                                                            // Clears the timer for every code except -109 and -107 with
                                                            // a display callback set, where the timeout in state 1
                                                            // still applies to this attempt.
                                                            if (!((errCode == -109 || errCode == -107) && displayCallback != null))
                                                            {
                                                                startTime = 0;
                                                            }
                                                            if (errCode == -108)
                                                            {

                                                                // -108 stops the client and returns to state 0.
                                                                if (rtspClient != null)
                                                                {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    idle = true;
                                                                }
                                                            }
                                                            else
                                                            {

                                                                // 102 marks the session connected without touching
                                                                // retryCount; other codes apart from -109 and -107
                                                                // stop the client and return to 0.
                                                                if (102 == errCode)
                                                                {
                                                                    p2pState = 2;
                                                                }
                                                                else if (errCode == -109 || errCode == -107)
                                                                {
                                                                    if (displayCallback != null)
                                                                    {
                                                                        // With a callback set, -109 and -107 reach
                                                                        // playHandle here and again at the end of this
                                                                        // method, and the session is not stopped.
                                                                        displayCallback.playHandle(errCode);
                                                                    }
                                                                    else
                                                                    {
                                                                        Logger.error(TAG, "reconnectP2p");
                                                                        if (rtspClient != null)
                                                                        {
                                                                            Logger.debug(TAG, "stop p2p begin");
                                                                            p2pState = 4;
                                                                            rtspClient.stopp2p();
                                                                            Logger.debug(TAG, "stop p2p end");
                                                                            p2pState = 0;
                                                                            idle = true;
                                                                        }
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    if (rtspClient != null)
                                                                    {
                                                                        Logger.debug(TAG, "stop p2p begin");
                                                                        p2pState = 4;
                                                                        rtspClient.stopp2p();
                                                                        Logger.debug(TAG, "stop p2p end");
                                                                        p2pState = 0;
                                                                        idle = true;
                                                                    }
                                                                }
                                                            }

                                                            // Every code, including -108 and 102, is reported
                                                            // here when a display callback is set.
                                                            if (displayCallback != null)
                                                            {
                                                                displayCallback.playHandle(errCode);
                                                            }


                                                        }

                                                        @Override
                                                        public void reportSpeed(final long outdatapersecond, final long indatapersecond)
                                                        {
                                                        }

                                                        @Override
                                                        public void cleanDec()
                                                        {
                                                            Logger.info(TAG, "cleanDec");
                                                        }

                                                        @Override
                                                        public void p2pready()
                                                        {

                                                            Logger.info("P2pDescriptorRecieverImpl", "P2P_READY");
                                                            // Unlike error code 102, this also restores the full
                                                            // retry budget.
                                                            p2pState = 2;
                                                            retryCount = 0;
                                                        }

                                                        @Override
                                                        public void jniLogout(byte[] arg0)
                                                        {
                                                        }
                                                    });
                                            Logger.info(TAG, connectTag + " end");
                                            // Runs once startp2p returns; idle becomes true even
                                            // if no callback has settled the state yet.
                                            idle = true;
                                        }
                                    }, connectTag);

                                }


                                public void exception(final ActionException e)
                                {
                                    // A failed credential request only notifies -400; the state
                                    // stays 1 with startTime set, so the timeout check in state 1
                                    // applies.
                                    if (displayCallback != null)
                                    {
                                        displayCallback.playHandle(-400);
                                    }
                                }
                            };

                            // The reply fills account and authHash and is then forwarded to
                            // authCallback, so the credential step and the connection step form
                            // one attempt.
                            RtspService.getInstance().getTurnServerAuthenValue(deviceId, new Callback()
                            {
                                @Override
                                public void handle(final Object obj)
                                {
                                    JSONObject result = (JSONObject) obj;

                                    if (result == null)
                                    {
                                        Logger.error(TAG, "error when start p2p, p2pstate is 0");
                                        // Clearing startTime disables the 20 s timeout for this
                                        // attempt; the connection task started by handle(false)
                                        // settles the state instead.
                                        startTime = 0;
                                        authCallback.handle(false);
                                        return;
                                    }
                                    Logger.debug(TAG, "getTurnServerAuthenValue received");
                                    account = JsonUtil.getParameter(result, "account");
                                    String passwd = JsonUtil.getParameter(result, "password");
                                    String realm = JsonUtil.getParameter(result, "realm");
                                    // EncryptHandler.encrypt with "SHA-256" is applied to account,
                                    // password and realm joined with no separator; the password is
                                    // not stored.
                                    authHash = EncryptHandler.encrypt(account + passwd + realm, "SHA-256");
                                    authCallback.handle(true);
                                }

                                @Override
                                public void exception(final ActionException e)
                                {
                                    authCallback.exception(e);
                                }
                            });


                            // The attempt is counted when the request is sent, whatever its
                            // outcome, so each pass through state 0 uses one unit of the budget.
                            retryCount++;
                            threadNum++;

                        }
                        break;
                    case 1:
                        //超过20秒还在connect,进入下次循环后置为0
                        boolean connectTimeout = startTime != 0 && (System.currentTimeMillis() - startTime) > 20000;
                        if (connectTimeout)
                        {
                            Logger.warn(TAG,
                                    "P2pCheckerThread:p2p start cost more than 20 seconds. change state to NOREADY to restart.");
                            if (rtspClient != null)
                            {
                                Logger.debug(TAG, "stop p2p begin");
                                p2pState = 4;
                                rtspClient.stopp2p();
                                Logger.debug(TAG, "stop p2p end");
                                p2pState = 0;
                                idle = true;
                            }
                        }
                        // Sleeps 2 s only when more than 2 s of the 20 s window remain: 5 s in, it
                        // sleeps; 19 s in, it loops at once so the timeout fires close to 20 s;
                        // with startTime 0 it loops without sleeping.
                        if (startTime != 0 && (20000 - (System.currentTimeMillis() - startTime)) > 2000)
                        {
                            try
                            {
                                TimeUnit.MILLISECONDS.sleep(2000);
                            }
                            catch (InterruptedException e)
                            {
                            }
                        }
                        break;
                    // Polls every 100 ms while another thread finishes stopp2p.
                    case 4:
                        try
                        {
                            TimeUnit.MILLISECONDS.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                        }
                        break;
                    // Connected: the loop checks every 2 s, so a needRestart request is seen
                    // within about that time.
                    case 2:
                        try
                        {
                            TimeUnit.MILLISECONDS.sleep(2000);
                        }
                        catch (InterruptedException e)
                        {
                        }
                        break;

                    // Set by stopP2p; this ends the loop.
                    case 3:
                        running = false;
                        break;
                }
            }
            // Loop end: credentials and the timer are cleared, the callback hears -400 once and is
            // dropped, and the client is stopped and discarded so the connection task creates a
            // new one when needed.
            account = "";
            authHash = "";
            startTime = 0;
            if (displayCallback != null)
            {
                displayCallback.playHandle(-400);
            }
            displayCallback = null;
            if (rtspClient != null)
            {
                Logger.debug(TAG, "stop p2p begin");
                p2pState = 4;
                rtspClient.stopp2p();
                Logger.debug(TAG, "stop p2p end");
                p2pState = 0;
                idle = true;
            }
            rtspClient = null;
            // The state ends at 0 even when there was no client to stop.
            p2pState = 0;
            Logger.info(TAG, "Thread P2pCheckerThread stop");
        }
    }

    /**
     * True from a non-local setDeviceId until stopP2p.
     */
    public boolean isStart()
    {
        return this.checkerThread != null;
    }

    public void stopP2p()
    {
        if (checkerThread != null)

        {
            // State 3 makes the loop exit even if it reaches the switch before it sees running
            // false; its cleanup then moves the state through 4 to 0.
            this.p2pState = 3;
            this.checkerThread.running = false;
            this.checkerThread.interrupt();
            this.checkerThread = null;
            // Clearing deviceId lets the next setDeviceId proceed even with the same id.
            this.deviceId = null;
        }
    }

    public void setDeviceId(final String deviceId)
    {

        // deviceId must not be null; calling again with the current id does nothing.
        if (!deviceId.equals(this.deviceId))
        {
            // With a local login only state 2 is set, with no client, thread or stored id, so
            // every later call with any id repeats this.
            if (LocalTokenManager.isLocalLogin())
            {
                p2pState = 2;
            }
            else
            {
                if (rtspClient == null)
                {
                    rtspClient = new RtspClient();
                }
                this.deviceId = deviceId;
                Logger.info(TAG, "deviceId :" + deviceId);

                // The credentials were fetched for the previous id, so they are dropped.
                this.authHash = "";
                this.account = "";

                // The first call creates and launches the checker; later calls with a new id go
                // through restartP2P, which stops a connected session via needRestart.
                if (this.checkerThread == null)
                {
                    this.checkerThread = new P2pCheckerThread();
                    this.checkerThread.setName("p2pCheckerThread");
                    ThreadUtils.execute(this.checkerThread);
                }
                else
                {
                    restartP2P();
                }
            }
        }
    }

}
