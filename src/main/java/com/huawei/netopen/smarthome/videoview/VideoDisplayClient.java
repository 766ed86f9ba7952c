/*
 * Drives live camera viewing through one shared client. It optionally waits for the P2P link,
 * connects the RTSP proxy, opens the loopback stream in the native display, and plays frames into
 * a shared bitmap. Progress and errors go out as integer codes through ClientCallback. A
 * ClientState field records the stage reached, and stopDisplay, endRecord, the P2P callback and
 * the audio path all branch on it. The isStopDisplayCalled flag lets a stop from another thread
 * abort the P2P wait and the URL setup, and stopDisplay clears it again when done. A 2 s timer
 * compares the last frame time with a per-state timeout and reports a stall.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.rtspproxy.P2pCallback;
import com.huawei.netopen.smarthome.rtspproxy.RtspDescriptorRecieverImpl;
import com.huawei.netopen.smarthome.rtspproxy.audio.RtpAudioFactory;
import com.huawei.netopen.smarthome.rtspproxy.audio.RtpAudioSession;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频播放时的客户端
 */
class VideoDisplayClient {
    /** 等待P2P建链超时时间 单位500ms */
    private static final int P2P_TRY_COUNT = 40;

    /** 非录制连接超时时间 单位ms */
    private static final int DISPLAY_TIMEOUT = 6000;

    /** 录制连接超时时间 单位ms */
    private static final int RECORD_TIMEOUT = 5000;

    /** 连接超时时间 单位ms */
    private static final int CONNECT_TIMEOUT = 20000;

    private static final String TAG = VideoDisplayClient.class.getName();

    /**
     * Created lazily by getInstance under double-checked locking; volatile so another thread never
     * sees a half-built object.
     */
    private static volatile VideoDisplayClient instance = null;

    private static VideoDisplay videoDisplay;

    private static RtspClient rtspClient;

    /**
     * Frame buffer handed to the native display. It starts at 320x240 and is replaced by the JNI
     * bridge when the stream reports its size, so a reader may get a different object on each
     * call.
     */
    private static Bitmap bitmap = null;

    private RtspDescriptorRecieverImpl descriptorReciever;

    private ClientCallback clientCallback;

    private SpeedCallback speedCallback;

    private RtpAudioSession audioSession;

    /**
     * Set in setClientCallback and used only in log lines.
     */
    private int fatherCode = 0;

    private ConnectRtspServerHandler rtspServerRunnable;

    private String sn;

    /**
     * Read by initWithURL when it builds the camera path, so a change takes effect on the next
     * connection.
     */
    private DefinitionType definitionType = DefinitionType.HD;

    private boolean muteFlag = false;

    /**
     * Turns true on the first played frame and back to false in stopDisplay; startRecord and
     * getSavedPic do nothing until it is true.
     */
    private AtomicBoolean isGetBitmap = new AtomicBoolean(false);

    /** 上次收到视频流的时间 单位ms */
    private long lastVideoStreamAcrossTime = 0;


    /**
     * Written through changeClientState and read without a lock from the timer, the P2P callback,
     * the audio path and stopDisplay.
     */
    private ClientState clientState;

    /**
     * Set at the start of stopDisplay and cleared at its end; the P2P wait loop and initWithURL
     * poll it so a stop issued meanwhile makes them give up.
     */
    private AtomicBoolean isStopDisplayCalled = new AtomicBoolean(false);

    public enum ClientState {
        INITED_RTSP, START_RTSP, CONNECTED_RTSP, START_INITURL, RUNNING, RECORDING, STOPPING_DISPLAY, STOPPING_RECORD
    }

    interface ClientCallback {

        void callback(int errCode);

        void getBitMap(Bitmap bitmap);
    }

    static VideoDisplayClient getInstance() {
        if (instance == null) {
            synchronized (VideoDisplayClient.class) {
                if (instance == null) {
                    instance = new VideoDisplayClient();
                }
            }
        }
        return instance;
    }

    public ClientState getClientState() {
        return clientState;
    }

    private VideoDisplayClient() {
        // The JNI bridge below swaps in a bitmap of the real frame size, so this 320x240 one is
        // only used until the stream reports its size.
        bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        videoDisplay = new VideoDisplay();
        videoDisplay.setVideoJniBridge(new IVideoJniBridge() {

            @Override
            public void callSetBitmapSize(int width, int height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        });
        rtspClient = new RtspClient();
        // A new client starts in INITED_RTSP, the same state stopDisplay returns to, so the first
        // start and any restart follow the same path.
        changeClientState(ClientState.INITED_RTSP);
    }

    private void changeClientState(ClientState clientState) {
        synchronized (clientState) {
            this.clientState = clientState;
        }
    }

    void setClientCallback(ClientCallback clientCallback, SpeedCallback speedCallback, int fatherCode) {
        this.clientCallback = clientCallback;
        this.speedCallback = speedCallback;
        this.fatherCode = fatherCode;
        // The P2P manager keeps a single display callback; calling this again replaces the
        // previous one, and destoryCallback clears it.
        P2PManager.getInstance().setVideoDisplayCallback(new P2pCallback() {
            @Override
            public void playHandle(int errCode) {
                Logger.info(
                        TAG,
                        "p2p errCode:" + errCode + " clientCallback is null? " + (VideoDisplayClient.this.clientCallback == null) + "clientState is "
                                + clientState.name());
                // P2P errors are forwarded only while the stream is playing, while a recording is
                // being closed, or when idle. In the connecting states they are dropped, so setup
                // failures surface through other codes.
                if (VideoDisplayClient.this.clientCallback != null
                        && (clientState == ClientState.RUNNING || clientState == ClientState.STOPPING_RECORD || clientState == ClientState.INITED_RTSP)) {
                    VideoDisplayClient.this.clientCallback.callback(errCode);
                }
            }
        });
    }

    void changeDisplayType(DefinitionType definitionType) {
        synchronized (this.definitionType) {
            this.definitionType = definitionType;
        }
    }

    /**
     * The native flag is inverted: 0 means muted, 1 means sound on. Outside RUNNING only the field
     * is stored, and ConnectRtspServerHandler applies it when playback starts.
     */
    void changeMuteFlag(boolean isMute) {
        muteFlag = isMute;
        if (clientState == ClientState.RUNNING) {
            videoDisplay.setAudioMuteFlag(isMuteFlag() ? 0 : 1);
        }
    }

    private boolean isMuteFlag() {
        return muteFlag;
    }

    /**
     * True once initAudioSession has created a session, which happens just before the state turns
     * RUNNING.
     */
    boolean canTalk() {
        return audioSession != null;
    }

    private void setLastVideoStreamAcrossTime(long lastVideoStreamAcrossTime) {
        this.lastVideoStreamAcrossTime = lastVideoStreamAcrossTime;
    }

    /**
     * Periodic stall checker; created by initWithTimer and cancelled by stopDisplay through
     * destoryVideoChecker.
     */
    private Timer videoStreamTime;

    /**
     * 启动视频监听
     */
    void startDisplay(int p2pNum, boolean isTcp, String deviceDomain, int deviceId, String sn) {
        // A p2pNum of 0 means the connection goes over P2P, so the link must be up before RTSP is
        // attempted.
        if (p2pNum == 0) {
            Logger.info(TAG, "startDisplay clientState:" + clientState.name() + " p2pstate: " + P2PManager.getInstance().getP2pStatus());
            if (P2PManager.getInstance().getStatus() == 0) {
                P2PManager.getInstance().restartP2P();
            }
            // Starts the stall clock now; once the checker runs it compares against this time
            // until the first frame refreshes it.
            setLastVideoStreamAcrossTime(System.currentTimeMillis());

            int tryCount = 0;
            while (!P2PManager.getInstance().getP2pStatus() && !isStopDisplayCalled.get()) {
                Logger.debug(TAG, "startDisplay isStopDisplayCalled " + isStopDisplayCalled.get());
                // The count is checked before each 500 ms sleep, so failure is reported after 40
                // sleeps, about 20 s, with code -400.
                if (tryCount == P2P_TRY_COUNT) {
                    if (null != clientCallback) {
                        clientCallback.callback(-400);
                    }
                    return;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException e) {
                    Logger.info(TAG, "wait p2pstate error", e);
                }
                tryCount++;
            }
            // The loop also ends when a stop is requested, so both exits are rechecked and
            // connectRtsp is not reached if either holds.
            if (isStopDisplayCalled.get() || !P2PManager.getInstance().getP2pStatus()) {
                Logger.info(TAG, "startDisplay return");
                return;
            }
        }
        if (!isStopDisplayCalled.get()) {
            Logger.info(TAG, "startDisplay clientState:" + clientState.name() + " father " + fatherCode + " p2pstate: "
                    + P2PManager.getInstance().getP2pStatus());
            connectRtsp(p2pNum, isTcp, deviceDomain, deviceId, sn);
        }
    }

    /**
     * Tears down whatever the current state has built, then resets to INITED_RTSP; isHandle
     * decides whether code 103 is reported.
     */
    void stopDisplay(boolean isHandle) {
        Logger.debug(TAG, "stopDisplay clientState:" + clientState.name());
        isStopDisplayCalled.set(true);
        // The timer is cancelled first so it cannot report a stall while the stream is being torn
        // down.
        destoryVideoChecker();
        switch (clientState) {
            // The record is still being closed by endRecord. Wait 1 s and retry until that state
            // has gone back to RUNNING. RECORDING is handled with RUNNING. STOPPING_DISPLAY falls to
            // default, where it is only logged before the reset below.
            case STOPPING_RECORD:
                try {
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "STOPPING_RECORD sleep error");
                }
                stopDisplay(isHandle);
                return;
            case START_INITURL:
            case START_RTSP:
            case CONNECTED_RTSP:
                // In the connecting states the RTSP client is stopped and disconnected, but no
                // video or audio has been set up yet, so only the descriptor receiver needs
                // freeing.
                rtspClient.preStop();
                rtspClient.disconnect(1);
                if (descriptorReciever != null) {
                    descriptorReciever.destory();
                    descriptorReciever = null;
                }
                break;
            case INITED_RTSP:
                if (descriptorReciever != null) {
                    descriptorReciever.destory();
                    descriptorReciever = null;
                    rtspServerRunnable = null;
                }
                break;

            case RECORDING:
            case RUNNING:
                // Any recording is closed before the stream is taken down; if the state is
                // RUNNING, endRecord does nothing.
                endRecord();
                rtspClient.preStop();
                if (audioSession != null) {
                    audioSession.destroy();
                    audioSession = null;
                }
                videoDisplay.stopDisplay();
                if (descriptorReciever != null) {
                    // The disconnect runs only when a receiver exists, so a second stop after the
                    // receiver was freed skips it.
                    rtspClient.disconnect(1);
                    rtspServerRunnable = null;
                    descriptorReciever.destory();
                    descriptorReciever = null;
                }
                break;
            default:
                Logger.error(TAG, "clientState not in use, clientState:" + clientState.name());
                break;
        }
        // Reset last so the next startDisplay starts from INITED_RTSP with the stop flag cleared;
        // without clearing it, the next P2P wait and URL setup would abort at once.
        isGetBitmap.set(false);
        changeClientState(ClientState.INITED_RTSP);
        isStopDisplayCalled.set(false);
        if (clientCallback != null && isHandle) {
            clientCallback.callback(103);
        }
        // A zero timestamp makes the stall check in ConnectRtspServerHandler skip reporting until
        // a new start sets it again.
        setLastVideoStreamAcrossTime(0);
        Logger.info(TAG, "stopDisplay success isGetBitmap: " + isGetBitmap.get());
    }

    private void destoryVideoChecker() {
        if (videoStreamTime != null) {
            videoStreamTime.cancel();
            videoStreamTime = null;
            Logger.info(TAG, "destory videoStreamTime");
        }
    }

    /**
     * 开始录像
     */
    void startRecord(String recordPath) {

        // Recording is allowed only after the first frame has played; before that the call is
        // ignored and the state is unchanged.
        if (isGetBitmap.get()) {
            Logger.info(TAG, "startRecord isRecording");
            videoDisplay.record(recordPath);
            changeClientState(ClientState.RECORDING);
        }

    }

    /**
     * 结束录像
     */
    void endRecord() {
        Logger.info(TAG, "endrecord start isRecording: " + clientState.name());
        // Only an active recording is closed. The STOPPING_RECORD phase lets stopDisplay wait and
        // retry until the state returns to RUNNING.
        if (clientState == ClientState.RECORDING) {
            changeClientState(ClientState.STOPPING_RECORD);
            Logger.info(TAG, "endRecord start");
            videoDisplay.stop();
            Logger.info(TAG, "endRecord success");
            if (clientCallback != null) {
                Logger.info(TAG, "callback ENDRECORD_SUCCESS");
                clientCallback.callback(105);
            }
            changeClientState(ClientState.RUNNING);
        }
    }

    /**
     * 开始语音        
     */
    void startTalk() {
        if (audioSession != null) {
            audioSession.start();
        }
    }

    /**
     * 停止语音        
     */
    void stopTalk() {
        if (audioSession != null) {
            audioSession.stop();
        }
    }

    private void playAudio(final short[] audioData) {
        if (audioSession != null) {
            audioSession.playback(audioData);
        }
    }

    /**
     * 获取播放器当前图片        
     */
    Bitmap getCurrentBitmap(int width, int height) {
        // The current frame is drawn unscaled at the top-left of a new bitmap of the requested
        // size. A larger frame is cropped, a smaller one leaves the rest transparent, and with no
        // frame the blank bitmap is returned.
        Bitmap resultmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null && !bitmap.isRecycled()) {
            new Canvas(resultmap).drawBitmap(bitmap, 0, 0, null);
        }
        return resultmap;
    }

    /**
     * 获取当前视频流的图片        
     */
    Bitmap getSavedPic() {
        if (bitmap != null && !bitmap.isRecycled() && isGetBitmap.get()) {
            // Returns a mutable copy so the caller can keep it while the shared frame keeps
            // changing; null is returned until the first frame has played.
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return null;
    }

    /**
     * 初始化Timer
     */
    private void initWithTimer() {
        // Reuses an existing timer; only stopDisplay cancels it and sets it to null, so the next
        // connection creates a new one.
        if (videoStreamTime == null) {
            videoStreamTime = new Timer();
            Logger.info(TAG, "videoStreamTime init timer");
        }
    }

    /**
     * Connect rtsp server and then start display        
     */
    private void connectRtsp(int p2pNum, boolean isTcp, String deviceDomain, int deviceId, String sn) {
        Logger.debug(TAG, "connectRtsp called");
        this.sn = sn;
        if (rtspServerRunnable == null) {
            rtspServerRunnable = new ConnectRtspServerHandler();

        }
        // The receiver outlives single connections and is reused until stopDisplay destroys it;
        // its errors go straight to clientCallback.
        if (descriptorReciever == null) {
            descriptorReciever = new RtspDescriptorRecieverImpl(new VideoDisplayCallback() {
                @Override
                public void playHandle(int errCode) {
                    Logger.debug(TAG, "descriptorReciever: " + this.hashCode() + " errCode: " + errCode + " father " + fatherCode);
                    if (clientCallback != null) {
                        Logger.error(TAG, "Video play errCode:" + errCode);
                        clientCallback.callback(errCode);
                    }
                }

                @Override
                public void handleTimeProgress(long currentTime, long totalTime) {
                }
            }, speedCallback);
        }
        Logger.info(TAG, "rtspClient.connectRtspServerProxy");
        // START_RTSP marks the connect in progress, so a stop from now on also disconnects the
        // RTSP client.
        changeClientState(ClientState.START_RTSP);
        // A new handler is passed here, and its run sets up the checker and playback; the one
        // stored in rtspServerRunnable is not the one passed.
        rtspClient.connectRtspServerProxy(p2pNum, isTcp, deviceDomain, deviceId, descriptorReciever, new ConnectRtspServerHandler(), sn);

    }

    private boolean initWithURL() {
        boolean initSucceed = false;
        // SD maps to path segment 1; HD and any other type map to 0.
        int type = definitionType == DefinitionType.SD ? 1 : definitionType == DefinitionType.HD ? 0 : 0;
        String rtspUrl = "rtsp://127.0.0.1:" + rtspClient.getRtspPort() + "/camera/" + type + "/" + sn;
        Logger.debug(TAG, "initialWithUrl :" + rtspUrl + " isStopDisplayCalled:" + isStopDisplayCalled.get() + " father " + fatherCode);
        // START_INITURL lets the caller thread tell whether a later failure happened during URL
        // setup, and report 106 only then.
        changeClientState(ClientState.START_INITURL);
        if (!isStopDisplayCalled.get()) {
            int i = videoDisplay.initialWithUrl(rtspUrl);
            Logger.info(TAG, "initialWithUrl result is:" + i + " ,0 is right father " + fatherCode);
            // The stop flag is checked again after the native call, because a stop during
            // initialisation must not be reported as success.
            if (!isStopDisplayCalled.get() && i == 0) {
                initSucceed = true;
            }
        }
        return initSucceed;
    }

    private void initAudioSession(String sdpString, int recvPort) {
        // The session is created only once per stop/start cycle, choosing the codec from the SDP
        // text. init runs on every call, binding to the back-channel port on loopback.
        if (audioSession == null) {
            if (sdpString.toUpperCase(Locale.US).contains("PCMA")) {
                // RTP payload type 8: PCMA
                audioSession = RtpAudioFactory.createAudioSession(8);
            } else {
                // RTP payload type 0: PCMU
                audioSession = RtpAudioFactory.createAudioSession(0);
            }
        }

        Logger.debug(TAG, "audioSession.init...");
        try {
            if (null != audioSession) {
                audioSession.init(InetAddress.getByName("127.0.0.1"), recvPort);
            } else {
                Logger.error(TAG, "audioSession is null.");
            }
        } catch (IOException e) {
            Logger.error(TAG, "audioSession InetAddress error.");
        }
    }

    void destoryCallback() {
        // With both callbacks null, frame, error and P2P events that arrive later are dropped.
        clientCallback = null;
        speedCallback = null;
        P2PManager.getInstance().clearDispalyCallback();
    }

    /**
     * 
     * 播放回调类        
     */
    private class PlayCallback implements Runnable {

        /**
         * On the first call the first-frame flag is set and code 104 is reported once. Each call
         * with a callback present then refreshes the stall timestamp and passes on the shared
         * bitmap.
         */
        @Override
        public void run() {
            if (!isGetBitmap.get()) {
                isGetBitmap.set(true);
                if (clientCallback != null) {
                    clientCallback.callback(104);
                }
            }
            if(clientCallback != null){
            setLastVideoStreamAcrossTime(System.currentTimeMillis());
            clientCallback.getBitMap(bitmap);
            }
        }

        public void noiseSuppress(short[] audioData) {

        }

        public void audioReady(short[] audioData) {
            // Audio is played only while talk-back exists, sound is on, the stream is playing or
            // recording, and no stop is in progress; otherwise samples are dropped.
            if (clientCallback == null || !canTalk() || isMuteFlag() || (clientState != ClientState.RUNNING && clientState != ClientState.STOPPING_RECORD && clientState != ClientState.RECORDING) || isStopDisplayCalled.get()) {
                return;
            }
            playAudio(audioData);
        }

        public void processTimeout() {

        }

        public void retErrCode(int errCode) {
            Logger.error(TAG, "playing callback get retErrCode=" + errCode);
            // Playback errors are forwarded only in RUNNING and when no stop is pending, so errors
            // during recording or teardown are only logged.
            if (!isStopDisplayCalled.get() && clientCallback != null && clientState == ClientState.RUNNING) {
                clientCallback.callback(errCode);
            }
        };

    }

    /**
     * Runs once the RTSP proxy connection is made. It starts the stall checker, then on a worker
     * thread opens the stream, sets up talk-back and starts playback.
     */
    private class ConnectRtspServerHandler implements Runnable {

        /** 上次丢包率 */
        private int lastLossRate = 0;

        public void setLossRate(int lossRate) {
            this.lastLossRate = lossRate;
        }

        @Override
        public void run() {
            Logger.debug(TAG, "ConnectRtspServerHandler run");
            initWithTimer();
            // Checks every 2000 ms starting at once; it keeps running until stopDisplay cancels
            // the timer.
            videoStreamTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean isDisplay = clientState == ClientState.RUNNING ? true : false;
                    // The limit follows the state: RECORDING uses 5000 ms and code 113, RUNNING
                    // uses 6000 ms and code 109, any other state uses 20000 ms and code 112.
                    // Example: while RUNNING with the last frame 7000 ms ago, 7000 > 6000 so 109
                    // is reported.
                    int waitTime = clientState == ClientState.RECORDING ? RECORD_TIMEOUT : isDisplay ? DISPLAY_TIMEOUT : CONNECT_TIMEOUT;
                    int errCode = clientState == ClientState.RECORDING ? 113 : isDisplay ? 109 : 112;
                    long acrossTime = System.currentTimeMillis() - lastVideoStreamAcrossTime;
                    // A zero timestamp means no start is active, so no stall is reported. The
                    // report repeats on every tick while the stall lasts.
                    if (lastVideoStreamAcrossTime != 0 && acrossTime > waitTime && clientCallback != null) {
                        Logger.info(TAG, "VideoStreamChecker can't get video stream. waitTime: " + waitTime + " father "
                                + fatherCode + " isRecording " + clientState.name() + " isDisplay " + isDisplay);
                        clientCallback.callback(errCode);
                    }
                }
            }, 0, 2000);
            // CONNECTED_RTSP makes a stop from here on disconnect the RTSP client before the URL
            // setup begins.
            changeClientState(ClientState.CONNECTED_RTSP);
            ThreadUtils.execute(new Runnable() {

                @SuppressLint("NewApi")
                @Override
                public void run() {

                    Logger.debug(TAG, " ConnectRtspServerHandler thread start " + this.hashCode() + " father " + fatherCode);
                    if (!initWithURL()) {
                        Logger.debug(TAG, "initialWithUrl failed father " + fatherCode);
                        // Failure is reported only if nothing moved the state on and no stop was
                        // requested, so a stop that interrupted the setup stays silent.
                        if (clientCallback != null && clientState == ClientState.START_INITURL && !isStopDisplayCalled.get()) {
                            Logger.info(TAG, "clientCallback INIT_URL_ERROR");
                            clientCallback.callback(106);
                        }
                        return;
                    }
                    // Applies a mute choice made while the stream was still connecting, using the
                    // same inverted flag as changeMuteFlag.
                    videoDisplay.setAudioMuteFlag(isMuteFlag() ? 0 : 1);
                    Logger.debug(TAG, "initialWithUrl succeed father " + fatherCode);
                    // The back-channel SDP and port come from the RTSP session just set up, so
                    // talk-back is configured only after the stream opened.
                    String sdpString = rtspClient.getBackChannelDesc();
                    int recvPort = rtspClient.getBackChannelPort();
                    initAudioSession(sdpString, recvPort);

                    // RUNNING is set before play starts, so the audio path, error forwarding and
                    // stall checker treat the stream as live from its first frame.
                    changeClientState(ClientState.RUNNING);
                    // A stop that came in during audio setup ends the thread without starting
                    // playback.
                    if (!isStopDisplayCalled.get()) {

                        Logger.debug(TAG, "displayClient.play called father " + fatherCode);
                        videoDisplay.play(bitmap, new PlayCallback());
                        Logger.debug(TAG, "displayClient.play end father " + fatherCode);
                    } else {
                        return;
                    }

                    Logger.debug(TAG, "ConnectRtspServerHandler Thread End " + this.hashCode() + " father " + fatherCode);

                }
            }, "ConnectRtspServerHandler Thread");

        }
    }

}
