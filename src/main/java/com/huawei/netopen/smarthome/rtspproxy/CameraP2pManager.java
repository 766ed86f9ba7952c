/*
 * Keeps one shared P2P session to a device's RTSP server alive and reports result codes to a
 * VideoDisplayCallback. An attempt fetches server credentials (account, password, realm) through
 * RtspService when none are held and hashes them. It then asks RtspClient.startp2p to connect and
 * passes the descriptor it returns on to RtspService.ontConnectRtspServer. The volatile status
 * field is the state everything shares, and it moves between NOREADY, CONNECTTING and READY.
 * Callers, client callbacks and a background checker thread all write it. The checker restarts the
 * session whenever it reads NOREADY, every 30 seconds or sooner when waitBeforeRetry wakes it
 * after a back-off delay.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.EncryptHandler;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * P2P连接管理器
 */
public final class CameraP2pManager {
    static final String LOG_TAG = CameraP2pManager.class.getName();

    /**
     * Created when the class loads; the constructor is private, so getInstance and setParams
     * always hand out this one object.
     */
    private static CameraP2pManager instance = new CameraP2pManager();
    /**
     * Created once in the constructor and reused for every start and stop; no other line assigns
     * it.
     */
    RtspClient rtspClient;
    /**
     * Built lazily by the first startConnection and reused by every later ontConnectRtspServer
     * call; its only action is a back-off and checker wake-up when the error code is "-1".
     */
    Callback startcallback;

    /*
     * cam info
     */
    String deviceId;
    /**
     * Receives the numeric result codes, where 102 marks a ready session; when it is null the
     * checker installs a P2pErrorCallback that only logs them.
     */
    VideoDisplayCallback displayCallback;

    /**
     * Written from caller threads, client callback threads and the checker, hence volatile; the
     * checker starts a restart whenever it reads NOREADY.
     */
    volatile P2pStatus status = P2pStatus.NOREADY;

    /**
     * Start of the attempt in progress in milliseconds; 0 means nothing is being timed, which
     * disables the checker's 20 second timeout, and setErrCode, p2pready and a null credential
     * reply all reset it to 0.
     */
    volatile long startTime = 0;

    /**
     * Set by waitBeforeRetry just before it interrupts the checker, so the checker skips its next
     * 30 second sleep; the checker clears it before each restart so requests made earlier do not
     * cause an extra pass.
     */
    AtomicBoolean wakeUpRequested = new AtomicBoolean(false);

    /*
     * p2p status info
     */
    String authHash = "", account = "";

    /**
     * Created by the first startConnection or failed credential request and never replaced;
     * waitBeforeRetry does nothing while it is null.
     */
    private Thread checkerThread = null;

    /**
     * Lets only one restartP2P body run at a time; a concurrent call returns at once without
     * waiting.
     */
    private volatile AtomicBoolean restarting = new AtomicBoolean(false);



    /**
     * Counts waitBeforeRetry calls to choose the back-off delay; only error code 102 resets it to
     * 0.
     */
    volatile AtomicInteger wakeCount = new AtomicInteger(0);

    private CameraP2pManager() {

        rtspClient = new RtspClient();
    }

    public static CameraP2pManager getInstance() {
        return instance;
    }

    /**
     * Stores the device and callback on the shared instance; when the id differs from a previous
     * one, updateDeviceId stops the current session first.
     */
    public final CameraP2pManager setParams(final String deviceId, final VideoDisplayCallback callback) {
        instance.updateDeviceId(deviceId);
        instance.displayCallback = callback;
        return instance;
    }

    public final P2pStatus getP2pStatus() {
        return status;
    }


    /**
     * p2p是否准备就绪，返回true表示可以开始playbyRtsp
     */
    public final boolean isP2pReady(final String ontMac) {

        // 判断切换ONT的情况
        if (deviceId != null && !deviceId.equalsIgnoreCase(ontMac)) {
            // The id is compared ignoring case here but with equals in updateDeviceId, so ids that
            // differ only in case count as the same device and skip this branch.
            Logger.warn(LOG_TAG, "ONT changed deviceId:" + deviceId + " ontMac:" + ontMac);

            // 停止播放和停止p2p
            updateDeviceId(ontMac);
            // Stopping sets status to NOREADY, which makes the checker reconnect for the new id.
            stopP2P();

            // 等待以重试,重试线程将自动切换到上次的状态
            waitBeforeRetry();

            // 下次进来也还没就绪
            return false;
        }

        // 已经就绪
        if (status == P2pStatus.READY) {
            return true;
        }

        // 没有p2p或者连接失败,进行尝试连接和等待
        waitBeforeRetry();

        // The waitBeforeRetry above has already blocked this caller for its back-off delay and
        // woken the checker, so readiness can only show on a later call.
        return false;
    }

    /**
     * 启动P2P过程
     */
    public final void startP2p() {
        // Marks an attempt in progress and starts its 20 second timeout clock; credentials are
        // fetched first when either one is empty, otherwise the held ones are reused.
        status = P2pStatus.CONNECTTING;
        startTime = System.currentTimeMillis();

        if (StringUtils.isEmpty(authHash) || StringUtils.isEmpty(account)) {
            fetchTurnAuth();
        }
        else {
            startConnection();
        }
    }

    /**
     * 重启P2P过程
     */
    public final void restartP2P() {
        if (restarting.compareAndSet(false, true)) {
            try {
                // An attempt already in progress is left alone; if it stalls, the checker's 20
                // second timeout turns it to NOREADY.
                if (P2pStatus.CONNECTTING == status) {
                    Logger.info(LOG_TAG, "p2p is already connecting.");
                    return;
                }
                startTime = System.currentTimeMillis();
                status = P2pStatus.CONNECTTING;
                Logger.info("restartP2P", "begin to restartP2P");
                stopP2P();
                Logger.info("restartP2P", "p2p stopped.");

                // stopP2P has just set NOREADY, so CONNECTTING is restored to keep the checker
                // from launching another restart while this one proceeds.
                status = P2pStatus.CONNECTTING;

                // Only account is checked here, whereas startP2p also checks authHash.
                if (StringUtils.isEmpty(account)) {
                    fetchTurnAuth();
                    return;
                }
                startConnection();
            }
            finally {
                // Runs on every exit, including the early returns, so later restarts are not
                // locked out.
                restarting.getAndSet(false);
            }
        }
    }

    /**
     * 停止P2P
     */
    public final void stopP2P() {
        Logger.debug(LOG_TAG, "stop p2p begin");
        rtspClient.stopp2p();
        // NOREADY lets the checker start a new session on its next pass; startTime is left as it
        // is.
        status = P2pStatus.NOREADY;
        Logger.debug(LOG_TAG, "stop p2p end");
    }

    /**
     * 连接Ont的Rtsp服务器
     */
    private void startConnection() {
        // startcallback's handle does nothing; only a "-1" error code from ontConnectRtspServer
        // leads to a back-off and wake-up.
        if (startcallback == null) {
            startcallback = new Callback() {
                public void handle(final Object obj) {
                }

                public void exception(final ActionException e) {
                    String errCode = e.getErrorCode();
                    Logger.error(LOG_TAG, "ontConnectRtspServer errCode:" + errCode);

                    // 如果是rtsp问题，多试试
                    if ("-1".equals(errCode)) {
                        waitBeforeRetry();
                    }
                }
            };
        }
        // The connection runs on a pooled thread, so this method returns before startp2p reports
        // anything.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The server name is resolved to an address string; if the lookup fails the name
                // itself is passed through.
                final String proxyAddress = resolveHostAddress(MobileSDKInitalCache.getInstance().getServer());
                // Credentials are read once here, so a fetch that finishes later does not change
                // this attempt.
                final String finalAccount = account;
                final String finalAuthHash = authHash;
                rtspClient.startp2p(proxyAddress, 3478, finalAccount, finalAuthHash,
                        new RstpDescriptorReciever() {
                            @Override
                            public void setDescriptor(final int descriptorFlag, final byte[] descriptor) {
                                String descriptorString = "";
                                try {
                                    descriptorString = new String(descriptor, "UTF-8");
                                }
                                catch(UnsupportedEncodingException ex){
                                    Logger.error("rtspDesc", "", ex);
                                }
                                // A descriptor that failed to decode also arrives here as the
                                // empty string, and both cases retry after back-off.
                                if(StringUtils.isEmpty(descriptorString)){
                                    Logger.debug(LOG_TAG, "descriptor is empty");
                                    waitBeforeRetry();
                                }else if (descriptorString.startsWith("-1")) {
                                    // A descriptor beginning with "-1" drops the credentials, so
                                    // the next restart goes through fetchTurnAuth.
                                    Logger.debug(LOG_TAG, "descriptor error" + descriptorString);
                                    account = "";
                                    authHash = "";
                                    waitBeforeRetry();
                                } else {
                                    RtspService.getInstance().ontConnectRtspServer(descriptorString, deviceId, startcallback);
                                }
                            }

                            @Override
                            public void setErrCode(final int errCode) {

                                Logger.info("P2pDescriptorRecieverImpl", "errCode--" + errCode);
                                // -108 only drops the credentials; status, startTime and the
                                // display callback are untouched, so the checker's 20 second
                                // timeout is what ends this attempt.
                                if (errCode == -108) {
                                    account = "";
                                    authHash = "";
                                } else {
                                    if (displayCallback != null) {
                                        displayCallback.playHandle(errCode);
                                    } else {
                                        Logger.error(LOG_TAG, "p2pRemoteServiceCallbcak is null. errCode:" + errCode);
                                    }

                                    startTime = 0;
                                    // Example: 102 gives READY and wakeCount 0, so the next
                                    // back-off starts again at 100 ms; -107 gives NOREADY and a
                                    // delay chosen from the current wakeCount.
                                    if (102 == errCode) {
                                        status = P2pStatus.READY;
                                        wakeCount.set(0);
                                    } else {
                                        status = P2pStatus.NOREADY;
                                        waitBeforeRetry();
                                    }
                                }

                            }

                            @Override
                            public void reportSpeed(final long outdatapersecond, final long indatapersecond) {
                                Logger.info(LOG_TAG, "up:" + outdatapersecond + ", down:" + indatapersecond);
                            }

                            @Override
                            public void cleanDec() {
                                Logger.info(LOG_TAG, "cleanDec");
                            }

                            @Override
                            public void p2pready() {

                                // Marks the session ready and reports 102, but unlike error code
                                // 102 it leaves wakeCount as it is.
                                startTime = 0;
                                status = P2pStatus.READY;
                                Logger.info("P2pDescriptorRecieverImpl", "P2P_READY");
                                if (displayCallback != null) {
                                    displayCallback.playHandle(102);
                                }
                            }

                            @Override
                            public void jniLogout(byte[] arg0) {
                            }
                        });
            }
        });

        // 第一次进来的时候启动大循环
        if (checkerThread == null) {
            // Created only once, so every later attempt is watched by this same loop.
            checkerThread = new Thread(new P2pCheckerRunnable(), "P2pCheckerThread");
            checkerThread.start();
        }
    }

    /**
     * Returns the resolved address as text; on UnknownHostException it logs and returns hostName
     * unchanged, so the caller always gets a string to connect to.
     */
    static String resolveHostAddress(String hostName) {
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            Logger.error(LOG_TAG, "", e);
            return hostName;
        }
        return inetAddress.getHostAddress();
    }

    /**
     * 获取P2P连接的授权信息
     */
    private void fetchTurnAuth() {

        // The reply arrives through this callback: a usable reply continues straight into
        // startConnection, while a null reply or an exception sets NOREADY and makes sure a
        // checker exists to retry.
        RtspService.getInstance().getTurnServerAuthenValue(deviceId, new Callback() {
            @Override
            public void handle(final Object obj) {
                JSONObject result = (JSONObject) obj;

                // Status becomes NOREADY so the checker retries; the display callback is told
                // only when set.
                if (result == null) {
                    Logger.error(LOG_TAG, "error when start p2p, return from cloud is null.");
                    startTime = 0;
                    status = P2pStatus.NOREADY;
                    startCheckerThreadIfNeeded();

                    if(displayCallback != null) {
                        displayCallback.playHandle(-107);
                    }
                    return;
                }

                account = JsonUtil.getParameter(result, "account");
                String passwd = JsonUtil.getParameter(result, "password");

                String realm = JsonUtil.getParameter(result, "realm");

                // EncryptHandler.encrypt with "SHA-256" is applied to account, password and realm
                // joined with no separator; the password itself is not kept.
                authHash = EncryptHandler.encrypt(account + passwd + realm, "SHA-256");

                Logger.debug(LOG_TAG, "start p2p");
                startConnection();
            }

            @Override
            public void exception(final ActionException e) {
                String errCode = e.getErrorCode();

                Logger.error(LOG_TAG, "ontConnectRtspServer errCode:" + errCode);

                // Unlike the null-reply path, this one also calls waitBeforeRetry, so the thread
                // delivering this callback waits out the back-off delay, and startTime is not
                // reset.
                status = P2pStatus.NOREADY;
                startCheckerThreadIfNeeded();
                waitBeforeRetry();
            }
        });
    }

    /**
     * Uses the same lazy creation as startConnection; once started, the loop has no exit.
     */
    private void startCheckerThreadIfNeeded() {
        if (checkerThread == null) {
            checkerThread = new Thread(new P2pCheckerRunnable(), "P2pCheckerThread");
            checkerThread.start();
        }
    }

    /**
     * Stops the session only when a previous id exists and differs by exact comparison; the first
     * id, or the same id again, is just stored.
     */
    private void updateDeviceId(final String deviceId) {

        // 发生ONT更换的情况
        if (this.deviceId != null && !this.deviceId.equals(deviceId)) {
            //两次设置的deviceId不同的时候，要先stop之前的deviceId
            stopP2P();
        }
        this.deviceId = deviceId;
    }

    /**
     * NOREADY asks the checker to restart, CONNECTTING marks an attempt in progress, and READY
     * marks a usable session.
     */
    public enum P2pStatus {
        READY, NOREADY, CONNECTTING;
    }

    /**
     * 内部线程，每30秒看一下P2P的连接状况，如果未就绪，则触发重连
     */
    private final class P2pCheckerRunnable implements Runnable {
        @Override
        public void run() {

            while (true) {

                // 长时间没有连接成功
                boolean connectTimeout = startTime != 0 && (System.currentTimeMillis() - startTime) > 20000;
                // Example: a startTime set 25 000 ms ago counts as a timeout, so this pass forces
                // NOREADY and restarts below; a startTime of 0 never times out.
                if (connectTimeout) {
                    Logger.warn(LOG_TAG,
                            "P2pCheckerThread:p2p start cost more than 20 seconds. change state to NOREADY to restart.");
                    status = P2pStatus.NOREADY;
                }

                // 尝试重连
                if (status == P2pStatus.NOREADY) {
                    // Drops wake requests made before this restart, so only later ones cut the
                    // next wait short.
                    wakeUpRequested.getAndSet(false);

                    // A logging-only callback is installed so that result codes from background
                    // restarts are still reported.
                    if (displayCallback == null) {
                        displayCallback=new P2pErrorCallback();
                    }

                    // restartP2P runs off this thread so the loop is never held up by it; its
                    // restarting guard absorbs overlapping launches.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            restartP2P();
                        }

                    });
                }

                // 等待30秒或者有人报警进入
                if (!wakeUpRequested.compareAndSet(true, false)) {
                    // Reached when no wake request is pending; an interrupt from waitBeforeRetry
                    // ends the sleep early, and an interrupt that arrived while not sleeping makes
                    // the next sleep throw at once.
                    try {
                        TimeUnit.SECONDS.sleep(30);
                    } catch (InterruptedException e) {
                        // Clears the flag that came with the interrupt so the following pass waits
                        // normally.
                        wakeUpRequested.getAndSet(false);
                    }
                }
            }
        }
    }

    /**
     * 内部类：错误通知回调
     */
    private final class P2pErrorCallback implements VideoDisplayCallback {


        /**
         * Used by the checker when no display callback is set: it logs every code and notes 102 as
         * success.
         */
        @Override
        public void playHandle(final int errCode) {
            Logger.error(LOG_TAG, "Connect p2p errCode:" + errCode);
            if (errCode == 102) {
                Logger.info(LOG_TAG, "HomeStorageClient p2p success");
            }
        }

        /**
         * Time progress is ignored.
         */
        @Override
        public void handleTimeProgress(long startPosition, long endPosition) {

        }
    }

    /**
     * 等待一段时间：如果刚进来没多长时间，则等待100毫秒，如果发现已经被通知超过20次，这等待10秒，如果发现已经通知达到100次，则等待60000毫秒
     */
     void waitBeforeRetry() {
        // Until the first checker exists there is nothing to wake, so callers return without any
        // delay.
        if (checkerThread == null) {
            return;
        }
        // The delay is chosen from the count before it is incremented: counts 0 to 20 give 100 ms,
        // 21 to 99 give 10 000 ms, and 100 or more give 60 000 ms; for example, the 22nd call
        // (count 21) waits 10 s.
        long sleepTime = 100;
        if (wakeCount.get() >= 100) {
            sleepTime = 60000;
        } else if (wakeCount.get() > 20) {
            sleepTime = 10000;
        }
        wakeCount.addAndGet(1);
        Logger.info(LOG_TAG, "startOrWakeP2pCheckerThread wakeCount:" + wakeCount + " sleepTime:" + sleepTime);

        // The sleep happens on the calling thread, which may be a caller of isP2pReady or a client
        // or service callback thread.
        try {
            TimeUnit.MILLISECONDS.sleep(sleepTime);
        } catch (InterruptedException e) {
            Logger.error(LOG_TAG, "startOrWakeP2pCheckerThread InterruptedException.");
        }

        // The flag is set before the interrupt so the checker sees the request whether it is
        // sleeping or between steps.
        wakeUpRequested.getAndSet(true);
        checkerThread.interrupt();
    }

    /**
     * After this, the checker's next NOREADY pass installs a P2pErrorCallback in its place.
     */
    public void clearDispalyCallback() {
        this.displayCallback = null;
    }
}
