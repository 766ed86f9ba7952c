/*
 * Shows a camera video stream on a SurfaceView. Playback goes through the shared
 * VideoDisplayClient, using either the Wi-Fi host (nearby) or the resolved server address
 * (remote). Each decoded frame is scaled to fit the surface, centred, and drawn with black bars.
 * On stream errors the view restarts playback until the retry limit is reached, then passes the
 * error on to the VideoDisplayCallback. When playback stops, the last live frame is saved as a PNG
 * named after sn, and the next time the surface is created that PNG is drawn as a placeholder.
 * isNeedPlay gates frame drawing and restarts, and restartCount counts the restarts made since the
 * last DISPLAY_READY or stopDisplay.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.NetworkOnMainThreadException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * surfaceholder deal
 *
 */
@SuppressLint("ViewConstructor")
public class VideoDisplayView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = VideoDisplayView.class.getName();
    
    /**
     * Passed with every startDisplay call to the client, for both nearby and remote playback.
     */
    public static final int RTSP_PORT = 3478;
    
    private SurfaceHolder surfaceHolder;
    
    private VideoDisplayCallback videoDisplayCallbcak;
    
    /**
     * Obtained from VideoDisplayClient.getInstance(); the constructor installs this view's
     * callback on it, replacing whatever callback was set before.
     */
    private VideoDisplayClient displayClient = null;
    
    private SpeedCallback speedCallback;
    
    /**
     * Set true in startDisplayClient and false in stopDisplay; while false, incoming frames are
     * not drawn and a pending restart does not start playback again.
     */
    private AtomicBoolean isNeedPlay = new AtomicBoolean(false);
    
    /**
     * Holds the isplayingFlag of the latest freshCanvas call, so it is false after the saved
     * placeholder is drawn; saveLastPFrame writes a file only when it is true.
     */
    private boolean cameraShowFlag = false;
    
    private boolean isPlayAcrossNear = false;
    
    /**
     * Never changed in this class; always passed as true to the client's startDisplay.
     */
    private boolean twoWayTalkFlag = true;
    
    private Matrix matrix;
    
    private Context context;
    
    private String sn;
    
    /**
     * Surface size from surfaceChanged, used for frame scaling and getCurrentBitmap; both stay 0
     * until the first surfaceChanged.
     */
    private int width = 0;
    
    private int height = 0;
    
    private AtomicInteger restartCount = new AtomicInteger(0);
    
    private static int MAX_RETRYTIMES = 3;
    
    public VideoDisplayView(Context context, VideoDisplayCallback videoCallback, String sn, SpeedCallback speedCallback, int displayType)
    {
        super(context);
        Logger.info(TAG, "VideoDisplayView construct called");
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        videoDisplayCallbcak = videoCallback;
        this.speedCallback = speedCallback;
        matrix = new Matrix();
        this.sn = sn;
        displayClient = VideoDisplayClient.getInstance();
        displayClient.setClientCallback(new VideoDisplayClient.ClientCallback()
        {
            @Override
            public void callback(int errorCode)
            {
                Logger.debug(TAG, "clientCallback " + errorCode);
                switch (errorCode)
                {
                    // For these four codes, the error is reported once three restarts have been
                    // made, otherwise another restart runs; for example, on the fourth failure
                    // restartCount is already 3, so playHandle gets the code.
                    case VideoPlayErrCode.ERR_CAM_DISPLAY_FAILED:
                    case VideoPlayErrCode.INIT_URL_ERROR:
                    case VideoPlayErrCode.CAMERA_PLAY_ERR:
                    case VideoPlayErrCode.INIT_URL_TIMEOUT:
                        Logger.info(TAG, " restartCalled time: " + restartCount.get());
                        // If the callback is null once the limit is reached, restartClient still
                        // runs, but its own limit check stops it, so the error goes nowhere.
                        if (restartCount.get() >= MAX_RETRYTIMES && null != videoDisplayCallbcak)
                        {
                            videoDisplayCallbcak.playHandle(errorCode);
                        }
                        else
                        {
                            restartClient();
                        }
                        break;
                    case VideoPlayErrCode.ERR_CHANNEL_BROKEN:
                    case VideoPlayErrCode.P2P_CONNECT_FAILED:
                        // P2P is restarted here only while the client is in INITED_RTSP;
                        // restartClient restarts P2P again as part of its own steps.
                        if (displayClient.getClientState() == VideoDisplayClient.ClientState.INITED_RTSP)
                        {
                            P2PManager.getInstance().restartP2P();
                        }
                        Logger.info(TAG, " restartCalled time: " + restartCount.get());
                        if (restartCount.get() >= MAX_RETRYTIMES && null != videoDisplayCallbcak)
                        {
                            videoDisplayCallbcak.playHandle(errorCode);
                        }
                        else
                        {
                            restartClient();
                        }
                        break;
                    case VideoPlayErrCode.STOPDISPLAY_SUCCESS:
                        Logger.info(TAG, "videoDisplayCallbcak is null: " + (videoDisplayCallbcak == null) + " restartCalled:" + restartCount.get());
                        if (null != videoDisplayCallbcak)
                        {
                            videoDisplayCallbcak.playHandle(errorCode);
                        }
                        break;
                    case VideoPlayErrCode.DISPLAY_READY:
                        // There is no break, so after the counter is reset DISPLAY_READY falls
                        // through and is reported like any other code.
                        restartCount.set(0);
                    default:
                        if (null != videoDisplayCallbcak)
                        {
                            videoDisplayCallbcak.playHandle(errorCode);
                        }
                        break;
                }
            }
            
            @Override
            public void getBitMap(Bitmap bitmap)
            {
                // Frames that arrive after stopDisplay are dropped rather than drawn.
                if (isNeedPlay.get())
                {
                    freshCanvas(bitmap, true);
                }
            }
        }, speedCallback, displayType);
        
        if (LocalTokenManager.isLocalLogin())
        {
            isPlayAcrossNear = true;
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Draws the saved last frame on a background thread so the surface is not empty while the
        // stream starts.
        initCameraByLastFrame();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        this.width = width;
        this.height = height;
        Logger.info(TAG, "surfaceChanged width: " + this.width + " height: " + this.height);
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.info(TAG, "surfaceDestroyed called");
    }
    
    public void setDefinitionType(DefinitionType definitionType)
    {
        displayClient.changeDisplayType(definitionType);
    }
    
    /**
     * Returns true whether or not the client reported that it can talk.
     */
    public boolean startTwoWayRadio()
    {
        if (displayClient.canTalk())
        {
            displayClient.startTalk();
        }
        return true;
    }
    
    public void stopTwoWayRadio()
    {
        if (displayClient.canTalk())
        {
            displayClient.stopTalk();
        }
    }
    
    public void startDisplay()
    {
        // State 1 with a local login plays nearby, state 0 reports ERR_NET_CLOSED without
        // starting, and any other state, including 1 without a local login, plays remotely.
        int networkState = NetworkUtils.getNetworkState(this.context);
        if (1 == networkState && LocalTokenManager.isLocalLogin())
        {
            Logger.info(TAG, "start play over neerby");
            isPlayAcrossNear = true;
            startDisplayClient();
        }
        else if (0 == networkState)
        {
            if (null != videoDisplayCallbcak)
            {
                videoDisplayCallbcak.playHandle(VideoPlayErrCode.ERR_NET_CLOSED);
            }
        }
        else
        {
            isPlayAcrossNear = false;
            startDisplayClient();
        }
    }
    
    private void startDisplayClient()
    {
        // isNear is 1 for the gateway path and 0 for the server path, and is passed to the client
        // as is.
        int isNear = 0;
        String ip;
        if (!isPlayAcrossNear)
        {
            // The stored SERVERIP is resolved by getIP, which returns an empty string if called on
            // the main thread.
            ip = getIP(BaseSharedPreferences.getString("SERVERIP"));
        }
        else
        {
            ip = NetworkUtils.getWifiHost(context);
            isNear = 1;
            Logger.debug(TAG, "playNear gatewayIp: " + ip);
        }
        // Without a speedCallback, for example after destroy, nothing starts and isNeedPlay is
        // left unchanged.
        if (null != speedCallback)
        {
            isNeedPlay.set(true);
            // An empty address is reported straight to the callback as CAMERA_PLAY_ERR, without
            // going through the retry logic.
            if (ip.isEmpty())
            {
                videoDisplayCallbcak.playHandle(VideoPlayErrCode.CAMERA_PLAY_ERR);
            }
            else
            {
                displayClient.startDisplay(isNear, twoWayTalkFlag, ip, RTSP_PORT, sn);
            }
        }
    }
    
    public void stopDisplay()
    {
        // Resetting the counter and clearing isNeedPlay before stopping means late frames are not
        // drawn and an in-progress restart does not start playback again after its wait.
        restartCount.set(0);
        isNeedPlay.set(false);
        Logger.info(TAG, "stopDisplay");

        // The last frame is fetched from the client and written to disk on a worker thread, so
        // file I/O stays off the caller's thread.
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {

                Logger.info(TAG, "saveLastPFrame Thread start");
                saveLastPFrame();
                Logger.info(TAG, "saveLastPFrame Thread end " + hashCode());
            }
        }, "saveLastPFrame Thread");
        
        displayClient.stopDisplay(true);
        Logger.info(TAG, "displayClient stop success");
    }
    
    public void setMuteFlag(boolean isMute)
    {
        if (null != displayClient)
        {
            displayClient.changeMuteFlag(isMute);
        }
    }
    
    public void startRecord(String videoPath)
    {
        if (null != videoPath)
        {
            if (null != displayClient)
            {
                displayClient.startRecord(videoPath);
            }
        }
    }
    
    public void stopRecord()
    {
        if (null != displayClient)
        {
            displayClient.endRecord();
        }
    }
    
    public Bitmap getCurrentBitmap()
    {
        // Uses the current surface size, which is 0 by 0 before surfaceChanged.
        return displayClient.getCurrentBitmap(width, height);
    }
    
    private void restartClient()
    {
        Logger.info(TAG, "restartClient isRestartP2P: " + restartCount.get());
        // Increments first and proceeds only while the new count is at most 3; for example, 2
        // becomes 3 and a restart runs, while 3 becomes 4 and nothing happens until the counter is
        // reset.
        if (restartCount.addAndGet(1) < MAX_RETRYTIMES + 1)
        {
            // Recording and display are stopped and P2P is restarted before the wait, so the next
            // startDisplay begins on a fresh channel.
            displayClient.endRecord();
            displayClient.stopDisplay(false);
            P2PManager.getInstance().restartP2P();
            try
            {
                // Blocks whichever thread delivered the client callback for two seconds.
                Thread.sleep(2 * 1000);
            }
            catch (InterruptedException e)
            {
                Logger.info(TAG, "restartClient InterruptedException");
            }
            // If stopDisplay ran during the wait, playback is not started again.
            if (isNeedPlay.get())
            {
                startDisplay();
            }
        }
    }
    
    private void freshCanvas(Bitmap bitmap, boolean isplayingFlag)
    {
        Canvas canvas = null;
        // Set even when bitmap is null, so a null live frame still marks the view as showing the
        // camera.
        this.cameraShowFlag = isplayingFlag;
        if (null != bitmap)
        {
            try
            {
                // Locks the whole surface; the result is null while the surface is unavailable,
                // which is logged and skipped.
                canvas = surfaceHolder.lockCanvas(null);
                
                if (null != canvas)
                {
                    // Only live frames are refused after a stop; the placeholder (isplayingFlag
                    // false) is drawn regardless.
                    if (!isNeedPlay.get() && isplayingFlag)
                    {
                        Logger.warn(TAG, "do not refresh canvas because not playing.");
                    }
                    else
                    {
                        Paint mPaint = new Paint();
                        mPaint.setAntiAlias(true);
                        mPaint.setStyle(Paint.Style.FILL);
                        float px = 0;
                        float py = 0;
                        float scale = 1;
                        float bitMapWidth = bitmap.getWidth();
                        float bitMapHeight = bitmap.getHeight();
                        matrix.reset();
                        
                        // Compares aspect ratios by cross-multiplying; for a 1080x1920 surface and
                        // a 1280x720 frame, 2457600 > 777600, so scale is 0.84375, the scaled
                        // height is 607.5, and py is 656.25.
                        if (height * bitMapWidth > width * bitMapHeight)
                        {
                            scale = width / bitMapWidth;
                            /** 缩放 */
                            matrix.postScale(scale, scale);
                            /** 压缩后图片的高度 */
                            bitMapHeight = bitMapHeight * (float)width / bitMapWidth;
                            /** 居中显示，计算偏移量 */
                            py = (height - bitMapHeight) / 2;
                            
                        }
                        else
                        {
                            // For a 1920x1080 surface and a 640x480 frame, 691200 is not greater
                            // than 921600, so scale is 2.25, the scaled width is 1440, and px is
                            // 240; before surfaceChanged both sizes are 0, so scale is 0 and only
                            // black shows.
                            scale = height / bitMapHeight;
                            /** 缩放 */
                            matrix.postScale(scale, scale);
                            /** 压缩后图片的宽度 */
                            bitMapWidth = bitMapWidth * height / bitMapHeight;
                            /** 居中显示，计算偏移量 */
                            px = (width - bitMapWidth) / 2;
                        }
                        
                        // Translated after scaling, so px and py are in surface pixels.
                        matrix.postTranslate(px, py);
                        // The black fill forms the bars around the fitted frame and clears the
                        // previous frame.
                        canvas.drawColor(0xFF000000);
                        canvas.drawBitmap(bitmap, matrix, mPaint);
                    }
                }
                else
                {
                    Logger.error(TAG, "canvas null ");
                }
            }
            finally
            {
                if (null != canvas)
                {
                    // Unlocking in finally keeps the surface from staying locked if drawing
                    // throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
        else
        {
            Logger.error("FarPlayRunnable", "****play no call back bitmap");
        }
        
    }
    
    public Bitmap saveBitmap()
    {
        return displayClient.getSavedPic();
    }
    
    /**
     * Resolves a host name to an address string; on an unknown host the input is returned
     * unchanged, and on the main thread an empty string is returned.
     */
    private String getIP(String ip)
    {
        String ipStr = ip;
        Logger.info(TAG, "getIP name is: " + ip);
        try
        {
            InetAddress address = InetAddress.getByName(ip);
            ipStr = address.getHostAddress();
        }
        catch (UnknownHostException e)
        {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (NetworkOnMainThreadException e) {
            ipStr = "";
        }
        return ipStr;
    }
    
    /**
     * Writes the client's saved picture to sn.png in the camera directory for sn, creating the
     * directory if needed; it returns without writing if there is no picture or mkdirs fails.
     */
    private void saveLastPFrame()
    {
        if (this.cameraShowFlag)
        {

                Bitmap savedbitmap = saveBitmap();
                if (null == savedbitmap)
                    return;
                // 存储之前先判断存储路径是否存在
                String fileDir = FileUtil.getCameraPath(getContext(), sn, "");
                File fileDirs = new File(fileDir);
                if (!fileDirs.exists())
                {
                    if (!fileDirs.mkdirs())
                    {
                        Logger.error(TAG, "error to mkdirs");
                        return;
                    }
                }
                String fileName = sn + ".png";
                BitmapUtil.saveBitmap(savedbitmap, fileDir + File.separator + fileName);

        }
    }
    
    /**
     * Reads back the PNG that saveLastPFrame writes, at full size (inSampleSize 1), and returns
     * null when the file is missing or cannot be decoded.
     */
    private Bitmap getLastPFrame()
    {
        Bitmap bitmap = null;
        String fileDir = FileUtil.getCameraPath(context, sn, "");
        fileDir = fileDir + File.separator + sn + ".png";
        File file = new File(fileDir);
        if (!file.exists())
        {
            Logger.error(TAG, "file not exist");
            return null;
        }
        Logger.debug(TAG, "file  exist");
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        bitmap = BitmapFactory.decodeFile(fileDir, options);
        return bitmap;
    }
    
    private void initCameraByLastFrame()
    {
        Logger.info(TAG, "initCameraByLastFrame isNeedPlay: " + isNeedPlay.get() + " displayClient is null: " + (displayClient == null)
            + " videoDisplayCallbcak :" + (videoDisplayCallbcak == null));
        
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.info(TAG, "initCameraByLastFrame Thread start " + hashCode());
                Bitmap bitmap = getLastPFrame();
                if (null == bitmap)
                {
                    Logger.info(TAG, "initCameraByLastFrame Thread end");
                }
                else
                {
                    // A mutable copy is drawn with isplayingFlag false, so cameraShowFlag becomes
                    // false and a later stop will not save the placeholder over itself.
                    Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
                    freshCanvas(newBitmap, false);
                    Logger.info(TAG, "initCameraByLastFrame Thread end " + hashCode());
                }
            }
        }, "initCameraByLastFrame Thread");
        
    }
    
    /**
     * Drops the callbacks and the context; afterwards, client events are not forwarded and
     * startDisplayClient no longer starts playback.
     */
    public void destroy()
    {
        Logger.debug(TAG, "SpeedCallback destory: " + speedCallback.hashCode());
        speedCallback = null;
        videoDisplayCallbcak = null;
        context = null;
        // Detaches this view's callback from the shared client.
        displayClient.destoryCallback();
    }
    
}
