/*
 * Hosts a live camera stream by stacking a video view under a translucent control layer of
 * playback widgets, and drives play, stop, definition switching, recording, snapshots, pan-tilt
 * commands, two-way talk and a fullscreen toggle. Widgets, timers and the video view all report
 * through one main-thread Handler, whose integer codes go either to direct actions or to
 * dealWithDisplayCode. Starting and stopping the stream run on worker threads that coordinate
 * through the volatile displayState and recordState. displayState reaches RUNNING only through
 * code 104 and STOPED only through code 103. Teardown is deferred: onDestroy stops the camera, and
 * destroyContainer runs once that stop reports back, or at once if the display was already
 * stopped.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.common.webviewbridge.AppJsBridgeService;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.videoview.widgetview.BottomBar;
import com.huawei.netopen.smarthome.videoview.widgetview.CamControlLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.CenterPlayView;
import com.huawei.netopen.smarthome.videoview.widgetview.LoadingLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.OffLineLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.RecodingTime;
import com.huawei.netopen.smarthome.videoview.widgetview.RestartButton;
import com.huawei.netopen.smarthome.videoview.widgetview.TrafficView;
import com.huawei.netopen.smarthome.videoview.widgetview.VideoWidgetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only in code, with a device id, serial and bridge callback. The fullscreen toggle casts
 * the context to Activity, so that path needs an Activity context.
 */
@SuppressLint("ViewConstructor")
public class CameraViewContainer extends RelativeLayout {
    private static final String TAG = CameraViewContainer.class.getName();

    /**
     * Subdirectory names placed under the per-device camera path, so snapshots and recordings land
     * in separate date folders.
     */
    private static final String CAPTURE = "capture";

    private static final String RECORD = "record";

    private Context context;

    private VideoDisplayView videoDisplayView;

    /**
     * A single Toast is reused, so a new message replaces the visible text instead of queuing
     * behind earlier toasts.
     */
    private Toast toast = null;

    /**
     * True while the user has asked for playback. startDisplay sets it, and stopDisplay and
     * stopCamera clear it. startClientThread checks it again after waiting, so a stop that arrives
     * during the wait cancels the pending start.
     */
    private AtomicBoolean buttonState = new AtomicBoolean(false);

    /**
     * Read from the device cache at construction and cleared by code -102. It gates startDisplay,
     * the stop paths' UI reset and speed reporting, and it stays false when the device is not
     * cached.
     */
    private boolean isOnline;

    private boolean isSupportMove = false;

    /**
     * Set while one pan-tilt or pilot command is in flight; later direction requests are ignored
     * until sendCommand's callback clears it.
     */
    private boolean ptzFlag = false;

    private com.huawei.netopen.mobile.sdk.Callback appjsBridgeCallback;

    private String deviceSn;

    private String deviceId;

    private ViewGroup parentLayout;

    private ViewGroup rootLayout;

    /**
     * The in-page layout params saved on first entry to fullscreen and used to re-add this view to
     * its original parent on exit.
     */
    private ViewGroup.LayoutParams currentLayoutParams;

    private CenterPlayView centerPlayView;

    private CamControlLayout camControlLayout;

    private RestartButton restartButton;

    private BottomBar bottomBar;

    private LoadingLayout loadingLayout;

    private TrafficView trafficView;

    private RecodingTime recodingTime;

    // 显示无WIFI在当前网络下播放视频提示
    private RelativeLayout llNoWifiTipContainer;

    /**
     * Wall-clock start of the current recording, in milliseconds, used by the recordTimer task to
     * compute elapsed seconds.
     */
    private long startRecordTime;

    /**
     * Created by recordTime only when null and cancelled and nulled by endRecord, so at most one
     * ticking timer exists per recording.
     */
    private Timer recordTimer;

    private TimerTask recordTimerTask;

    /**
     * Paired with timerTask to hide the no-Wi-Fi tip after its delay. Both are nulled when the tip
     * hides, which lets showNoWifiTips schedule a new one.
     */
    private Timer noWifiTipsTimer;

    private TimerTask timerTask;

    /**
     * displayState moves STOPED to STARTING in startClientThread, STARTING to RUNNING on code 104,
     * to STOPPING in stopClientThread, and back to STOPED on code 103.
     */
    private enum DisplayState {
        STARTING,
        RUNNING,
        STOPPING,
        STOPED
    }

    private enum RecordState {
        STARTING,
        RUNNING,
        STOPPING,
        STOPED
    }

    /**
     * Volatile because worker threads poll and write these states while the main thread reads
     * them. Writes outside startRecord go through the synchronized setters.
     */
    private volatile DisplayState displayState = DisplayState.STOPED;

    private volatile RecordState recordState = RecordState.STOPED;

    private RelativeLayout controlLayout;

    /**
     * Codes at 100 and above, and negative codes, come from the video view through playHandle;
     * unmatched codes go to dealWithDisplayCode. Codes 1 to 17 are sent by the widgets and timers
     * that were given this handler; 18 by a snapshot or recording refused for want of space.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopDisplay();
                    break;
                case 2:
                    bottomBar.setVoiceOrNot(true);
                    videoDisplayView.setMuteFlag(true);
                    break;
                case 3:
                    bottomBar.setVoiceOrNot(false);
                    videoDisplayView.setMuteFlag(false);
                    break;
                case 4:
                    highClick();
                    break;
                case 5:
                    smoothClick();
                    break;
                
                // msg.obj is the Integer seconds value computed by the recordTimer task.
                case 6:
                    int seconds = (int) msg.obj;
                    recodingTime.setTime(seconds);
                    break;
                case 8:
                    cameraMove("UP");
                    break;
                case 9:
                    cameraMove("DOWN");
                    break;
                case 10:
                    cameraMove("LEFT");
                    break;
                case 11:
                    cameraMove("RIGHT");
                    break;
                case 12:
                    cameraMove("AUTO");
                    break;
                case 13:
                    cameraMove("AUTO_STOP");
                    break;
                case 14:
                    landScreenImgClick();
                    break;
                case 15:
                    // 隐藏nowifi tips
                    llNoWifiTipContainer.setVisibility(View.GONE);
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (noWifiTipsTimer != null) {
                        noWifiTipsTimer.cancel();
                        noWifiTipsTimer = null;
                    }
                    break;
                case 16:
                    startDisplay();
                    break;
                case 17:
                    showTextToast(VideoWidgetUtil.getString(context, "END_RECORD"));
                    break;
                case 18:
                    showTextToast(VideoWidgetUtil.getString(context, "SPACE_INSUFFICIENT"));
                    break;
                // The speed bundle comes from getSpeed, which may call handleMessage off the main
                // thread. Posting the update makes the traffic view change on the handler's
                // looper, after the RUNNING check.
                case 111:
                    Bundle speedData = msg.getData();
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // displayState == DisplayState.RUNNING是为了防止异步获取速率设置结束之后，而实际没有显示，导致显示为0.00kb
                            if (displayState == DisplayState.RUNNING)
                                trafficView.setTraffic(speedData.getLong("up"), speedData.getLong("down"));
                            else
                                trafficView.setTrafficGone();
                        }
                    });
                    break;
                default:
                    dealWithDisplayCode(msg.what);
            
            }
        }
    };

    /**
     * Reads device capabilities and online state from the cache, then builds the view stack.
     * Children added later draw above earlier ones, so the video view sits at the bottom and the
     * no-Wi-Fi tip is on top.
     */
    public CameraViewContainer(Context context, String deviceId, String deviceSn,
            com.huawei.netopen.mobile.sdk.Callback<Integer> callback) {
        super(context);
        this.appjsBridgeCallback = callback;
        this.deviceId = deviceId;
        P2PManager.getInstance().setDeviceId(deviceId);
        this.deviceSn = deviceSn;

        // Pan-tilt support comes from the device's "ipCamera" class properties. Boolean.valueOf
        // yields false for a missing or non-"true" value, so unknown devices never show the
        // control panel.
        SmartHomeDevice dv = SmartHomeCacheManager.getSmartHomeDevice(this.deviceSn);
        if (null != dv && null != dv.getClassProperties()) {
            Map<String, String> supportedMove = dv.getClassProperties().get("ipCamera");
            if (null != supportedMove) {
                isSupportMove = Boolean.valueOf(supportedMove.get("supportedMove"));
            }
        }
        
        // If the device is not in the cache, isOnline stays false, which shows the offline warning
        // below and blocks playback.
        if (null != SmartHomeCacheManager.getSmartHomeDevice(deviceSn)) {
            this.isOnline = SmartHomeCacheManager.getSmartHomeDevice(deviceSn).isOnline();
        }
        this.context = context;
        setBackgroundColor(Color.alpha(0));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
           
        // The video view is created first so its generated id exists before the loading, traffic
        // and recording widgets are positioned against it.
        addView(initVideoDisplayView());
        this.controlLayout = new RelativeLayout(context);
        controlLayout.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Black with alpha 100 of 255 gives a layer about 39 percent opaque over the video.
        controlLayout.setBackgroundColor(Color.parseColor("#000000"));
        controlLayout.getBackground().setAlpha(100);
        
        bottomBar = new BottomBar(context, mHandler, deviceSn);
        controlLayout.addView(bottomBar);
        loadingLayout = new LoadingLayout(context, videoDisplayView.getId());
        controlLayout.addView(loadingLayout);
        trafficView = new TrafficView(context, videoDisplayView.getId());
        controlLayout.addView(trafficView);
        recodingTime = new RecodingTime(context, videoDisplayView.getId());
        controlLayout.addView(recodingTime);
        centerPlayView = new CenterPlayView(context, mHandler);
        controlLayout.addView(centerPlayView);
        camControlLayout = new CamControlLayout(controlLayout, context, mHandler);
        OffLineLayout offlineWarming = new OffLineLayout(context);
        controlLayout.addView(offlineWarming);
        restartButton = new RestartButton(context, mHandler);
        controlLayout.addView(restartButton);
        // An offline camera shows the warning and hides the center play button, so there is
        // nothing to tap to start playback.
        if (!isOnline) {
            offlineWarming.showOfflineWarming(true);
            centerPlayView.setcneterPlayViewVisible(false);
        }
        // Tapping anywhere on the control layer shows the pan-tilt panel, but only when
        // refreshControlPanel finds the stream RUNNING and movement supported.
        controlLayout.setOnClickListener(new OnClickListener() {
        
            @Override
            public void onClick(View v) {
                refreshControlPanel();
            }
        });
        addView(controlLayout);
        // The video view takes its initial mute state and definition from the bottom bar, so the
        // two agree before the first start.
        videoDisplayView.setMuteFlag(bottomBar.isMute());
        videoDisplayView.setDefinitionType(bottomBar.getVideoType());

        initNoWifiTipLayout();
        controlLayout.addView(llNoWifiTipContainer);
    }

    /**
     * Re-entry guards for startDisplay, stopDisplay and stopCamera. Code 103 resets all three once
     * a stop completes, so the next request is accepted again.
     */
    private boolean isStartDisplayCalled = false;
    
    private boolean isStopDisplayCalled = false;

    private boolean isStopCameraCalled = false;
    
    private boolean shouldDestroy = false;
    
    /**
     * Waits for any running stop to finish, then polls every 200 ms until the display is STOPED.
     * For example, during a definition switch clientStop sets STOPPING, and this thread waits for
     * code 103 before starting again with the new definition.
     */
    Thread startClientThread = new Thread(new Runnable() {
    
        public void run() {
            if (stopClientThread.isAlive()) {
                try {
                    stopClientThread.join();
                } catch (InterruptedException e) {
                    Logger.info(TAG, "stopClientThread.join", e);
                }

            }
            Logger.info(TAG, "clientStart Thread start " + hashCode() + " " + "displayState "
                + displayState.name());
            try {
                // The loop also ends when videoDisplayView becomes null after destroyContainer,
                // and the null check below then skips the start.
                while (displayState != DisplayState.STOPED && videoDisplayView != null) {
                    TimeUnit.MILLISECONDS.sleep(200);
                }
            } catch (InterruptedException e) {
                Logger.info(TAG, "TimeUtil error");
            }
            // The state and buttonState are checked again after waiting, so a user stop during the
            // wait leaves buttonState false and no new display is started.
            if (displayState == DisplayState.STOPED && buttonState.get()
                && null != videoDisplayView) {
                setDisplayState(DisplayState.STARTING);
                Logger.info(TAG, "Container_StartDisplay DisplayState " + displayState.name()
                    + " buttonState " + buttonState.get());
                videoDisplayView.startDisplay();
            }
            Logger.info(TAG, "clientStart Thread end " + hashCode() + " displayState:"
                + displayState.name());
        }
    });

    /**
     * Synchronized setters serialize writes from the worker threads and the handler. Readers rely
     * on the volatile field.
     */
    private void setDisplayState(DisplayState displayState) {
        synchronized (this) {
            this.displayState = displayState;
        }
    }

    private void setRecordState(RecordState recordState) {
        synchronized (this) {
            this.recordState = recordState;
        }
    }

    /**
     * Handles the video view's result codes that mHandler does not match directly. The default
     * branch sits in the middle of the switch so -102 can fall into it.
     */
    private void dealWithDisplayCode(int code) {
        Logger.info(TAG, "dealWithDisplayCode " + code);
        switch (code) {
            case -109:
            case 107:
            case 113:
                // During a recording these codes are forwarded to the bridge callback as 108.
                // Outside a recording they are only logged.
                if (recordState == RecordState.RUNNING) {
                    appjsBridgeCallback.handle(108);
                }
                break;
            // -102 first marks the camera offline and then gets the same retry UI as any unlisted
            // error code.
            case -102:
                isOnline = false;
                // 继续按异常错误码处理
            default:
                Logger.info(TAG, "displayState " + displayState.name());
                // The retry UI is shown only if a display was starting or running. Error codes
                // that arrive after a stop leave the stopped UI alone.
                if (displayState == DisplayState.STARTING || displayState == DisplayState.RUNNING) {
                    bottomBar.clickPlayButton();
                    restartButton.retryVisible(true);
                    centerPlayView.setcneterPlayViewVisible(false);
                    loadingLayout.showOrNot(false);
                }
                break;
            case 101:
                restartButton.retryVisible(true);
                break;
            case 103:
                // Both states return to STOPED and every guard flag is cleared, which lets
                // startClientThread's wait loop finish and allows a fresh start or stop.
                setDisplayState(DisplayState.STOPED);
                setRecordState(RecordState.STOPED);
                isStopCameraCalled = false;
                isStopDisplayCalled = false;
                isStartDisplayCalled = false;
                // 防止调用stopCamera后，在停止线程的过程中被destroy，然后在stop线程结束前create新的view
                if (shouldDestroy) {
                    // onDestroy sets shouldDestroy; when it requested a stop, the view is torn
                    // down only when that stop reports code 103.
                    destroyContainer();
                }
                Logger.info(TAG, "STOPDISPLAY_SUCCESS");
                break;
            case 104:
                // The only place that marks the display RUNNING. Recording, capture, pan-tilt,
                // talk and definition changes all require this state.
                setDisplayState(DisplayState.RUNNING);
                loadingLayout.showOrNot(false);
                bottomBar.setPlayOrPause(false);
                break;
            case 105:
                Logger.info(TAG, "ENDRECORD_SUCCESS");
                // 录像结束
                setRecordState(RecordState.STOPED);
                recodingTime.setTime(0);
                break;
            case 110:
                showTextToast(VideoWidgetUtil.getString(context, "END_CAPTURE"));
                showSaveAnime();
                break;
            case 114:
                showTextToast(VideoWidgetUtil.getString(context, "CAMERA_NOT_OPEN"));
                break;
        }
    }
    
    /**
     * Integer.MIN_VALUE marks that no system UI flags were saved. hideSystemNavigationBar stores
     * real flags on API 19 and above, and exiting fullscreen restores them only when stored.
     */
    int visibility = Integer.MIN_VALUE;

    /**
     * Toggles fullscreen by moving this view between its page parent and the window's root view.
     * Entering hides the parent, forces landscape and sets FLAG_FULLSCREEN. Leaving reverses each
     * step and re-adds the view with the saved params.
     */
    private void landScreenImgClick() {
        if (bottomBar.isFull()) {
            Activity a = (Activity) getContext();

            if (visibility != Integer.MIN_VALUE)
            {
                showSystemNacigationBar(a);
                visibility = Integer.MIN_VALUE;
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            android.view.WindowManager.LayoutParams attrs2 = a.getWindow().getAttributes();
            attrs2.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            a.getWindow().setAttributes(attrs2);
            a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rootLayout.removeView(this);
            parentLayout.setVisibility(View.VISIBLE);
            parentLayout.addView(this, currentLayoutParams);
            bottomBar.changeFullState();
            bottomBar.setFullScreenIcon();
        } else {
            // Parent, root and layout params are captured only on the first entry, while the view
            // is still in its page parent. Later toggles reuse them.
            if (null == rootLayout || null == parentLayout) {
                parentLayout = (ViewGroup) this.getParent();
                rootLayout = (ViewGroup) this.getRootView();
                rootLayout.getLayoutParams();
                currentLayoutParams = this.getLayoutParams();
            }
            Activity a = (Activity) getContext();

            if (hasNavBar()) {
                hideSystemNavigationBar(a);
            }

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            android.view.WindowManager.LayoutParams attrs = a.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            a.getWindow().setAttributes(attrs);
            a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The view must be removed from the parent before being added to the root, because a
            // view can have only one parent.
            parentLayout.removeView(this);
            parentLayout.setVisibility(View.GONE);
            LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.setLayoutParams(rl);
            this.requestFocus();

            LayoutParams rll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootLayout.addView(this, rll);
            bottomBar.changeFullState();
            bottomBar.setFullScreenIcon();
        }

    }

    /**
     * On API 12 to 18 it only sets the decor view's UI visibility and saves nothing. On API 19 and
     * above it saves the current flags before applying immersive-sticky hiding.
     */
    private void hideSystemNavigationBar(Activity a) {
        Window _window = a.getWindow();
        View decorView = _window.getDecorView();
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            decorView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  
        }
    }
    
    private void showSystemNacigationBar(Activity a) {

        Window _window = a.getWindow();
        View decorView = _window.getDecorView();
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            decorView.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(visibility);
        }
        
    }

    /**
     * Reads the framework's "config_showNavigationBar" boolean, then lets the "qemu.hw.mainkeys"
     * property override it: "1" gives false, "0" gives true, and any other value or null keeps the
     * resource value. Without the resource, it assumes a navigation bar exists when there is no
     * permanent menu key.
     */
    public boolean hasNavBar() {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return hasNavigationBar;
    }

    /**
     * Reads the system property through reflection. It returns null below API 19, when the lookup
     * returns null, or when any Throwable is caught.
     */
    private static String getNavBarOverride() {
        String NAV_BAR_OVERRIDE = "";
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                @SuppressWarnings("rawtypes")
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("unchecked")
                Method m = systemPropertiesClass.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                Object navbarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if (navbarOverride != null) {
                    NAV_BAR_OVERRIDE = (String) navbarOverride;
                    return NAV_BAR_OVERRIDE;
                }
            } catch (Throwable e) {

            }
        }

        return null;
    }

    /**
     * The panel appears only while streaming and only for cameras whose cached properties allow
     * movement.
     */
    private void refreshControlPanel() {

        if (displayState == DisplayState.RUNNING && isSupportMove) {
            // show control panel
            camControlLayout.showControlPanel();
        }
    }

    private VideoDisplayView initVideoDisplayView() {
        // Speed samples are reported only while online and before destroyContainer nulls the
        // handler. A network state of 0 also injects code 107 before the speed update.
        SpeedCallback speedCallback = new SpeedCallback() {
        
            @Override
            public void getSpeed(long upSpeed, long downSpeed) {
                if (isOnline && mHandler != null) {
                    
                    // 获取网络状态
                    int networkInfo = NetworkUtils.getNetworkState(context);
                    if (networkInfo == 0) {
                        Message msgNetError = mHandler.obtainMessage();
                        msgNetError.what = 107;
                        // handleMessage is called directly rather than sent, so the switch runs on
                        // the callback's thread. Code 111 then posts its view update back onto the
                        // handler.
                        mHandler.handleMessage(msgNetError);
                    }
                    
                    Message msg = mHandler.obtainMessage();
                    msg.what = 111;
                    Bundle data = new Bundle();
                    data.putLong("up", upSpeed);
                    data.putLong("down", downSpeed);
                    msg.setData(data);
                    mHandler.handleMessage(msg);
                }
            }
        };
        // Every result code from the video view is queued to mHandler as an empty message, so
        // dealWithDisplayCode runs on the main thread.
        videoDisplayView = new VideoDisplayView(context, new VideoDisplayCallback() {
        
            @Override
            public void playHandle(int code) {
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(code);
                }
                
            }

            @Override
            public void handleTimeProgress(long currTime, long totalTime) {
                Logger.error(TAG, currTime + ":" + totalTime);
            }
        }, deviceSn, speedCallback, hashCode());
        
        Logger.debug(TAG, "SpeedCallback VideoDisplayView: " + videoDisplayView.hashCode()+" speedCallback: " + speedCallback.hashCode());
        LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        videoDisplayView.setLayoutParams(rl);
        videoDisplayView.requestFocus();
        // A generated id lets sibling widgets and the save animation align to the video view
        // through RelativeLayout rules.
        videoDisplayView.setId(View.generateViewId());
        return videoDisplayView;
    }

    /**
     * Shows the tip only when it is hidden and no hide timer is pending, so repeated starts do not
     * stack timers. Message 15 later hides it and clears both timer fields.
     */
    private void showNoWifiTips() {

        // 在非隐藏时判断是否需要再次显示现在定时器不为空的情况下（没有客户端没有手动点击取消）
        if ((llNoWifiTipContainer.getVisibility() != View.VISIBLE)
            && (noWifiTipsTimer == null || timerTask == null)) {
            llNoWifiTipContainer.setVisibility(View.VISIBLE);
            noWifiTipsTimer = new Timer();
            timerTask = new TimerTask() {
            
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 15;
                    mHandler.sendMessage(msg);
                }
            };
            // Delay of 3 * 1000 = 3000 ms before message 15 hides the tip.
            noWifiTipsTimer.schedule(timerTask, 3 * 1000);
        }
    }

    // 普清
    private void smoothClick() {
        // Switches to standard definition only while streaming, not recording, and not already SD.
        // The loading spinner shows until code 104 hides it after the restart.
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
        } else if (recordState != RecordState.RUNNING
            && bottomBar.getVideoType() != DefinitionType.SD) {
            loadingLayout.showOrNot(true);
            bottomBar.setHdOrSd(false);
            // The stop and restart run off the main thread. clientStart's thread waits for the
            // stop to reach STOPED before starting with the new definition.
            ThreadUtils.execute(new Runnable() {
            
                @Override
                public void run() {
                    Logger.info(TAG, "smoothClick Thread start " + hashCode());
                    if (null != videoDisplayView) {
                        clientStop();
                        videoDisplayView.setDefinitionType(DefinitionType.SD);
                        clientStart();
                    }
                    Logger.info(TAG, "smoothClick Thread end " + hashCode());
                }
            }, "smoothClick Thread");
        }
    }

    // 高清
    private void highClick() {
        // Mirror of smoothClick for HD. Not streaming gives code 114, and a recording or a request
        // for the current definition is ignored.
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
        } else if (recordState != RecordState.RUNNING
            && bottomBar.getVideoType() != DefinitionType.HD) {
            loadingLayout.showOrNot(true);
            bottomBar.setHdOrSd(true);
            ThreadUtils.execute(new Runnable() {
            
                @Override
                public void run() {
                    Logger.info(TAG, "highClick Thread start " + hashCode());
                    if (null != videoDisplayView) {
                        clientStop();
                        videoDisplayView.setDefinitionType(DefinitionType.HD);
                        clientStart();
                    }
                    Logger.info(TAG, "highClick Thread end " + hashCode());
                }
            }, "highClickThread");
        }
    }

    public void cameraDefaultDisplay() {
        if (bottomBar != null && isOnline) {
            bottomBar.clickPlayButton();
        }
    }

    /**
     * Ignored while a start is pending or the display is starting or running. The start proceeds
     * only when online and not already playing; it sets buttonState before clientStart so the
     * worker thread sees the request.
     */
    private void startDisplay() {
        if (isStartDisplayCalled || displayState == DisplayState.STARTING
            || displayState == DisplayState.RUNNING) {
            Logger.info(TAG, "startDisplay return");
            return;
        }
        isStartDisplayCalled = true;
        isStopDisplayCalled = false;
        if (isOnline && !buttonState.get()) {
            // 获取网络状态
            int networkInfo = NetworkUtils.getNetworkState(context);

            // 移动网络下且摄像机在线时显示无WIFI提示
            if (isOnline && 2 == networkInfo) {
                showNoWifiTips();
            }
            
            restartButton.retryVisible(false);
            bottomBar.setPlayOrPause(false);
            loadingLayout.showOrNot(true);
            centerPlayView.setcneterPlayViewVisible(false);
            buttonState.set(true);
            clientStart();
        }
        
    }

    private void clientStart() {
        ThreadUtils.execute(startClientThread, "clientStart Thread");
    }

    /**
     * Refused while a recording is starting or running, with a toast telling the user to end it
     * first. Otherwise, when online and playing, it restores the stopped UI and clears buttonState
     * before clientStop.
     */
    private void stopDisplay() {
        Logger.info(TAG, "stopDisplay buttonState " + buttonState.get() + " recordState:"
            + recordState.name() + " displayState: " + displayState.name() + " isStopDisplayCalled "
            + isStopDisplayCalled);
        if (isStopDisplayCalled || displayState == DisplayState.STOPPING
            || displayState == DisplayState.STOPED) {
            return;
        }
        // 正在录像时，提示先结束录像并返回
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING) {
            showTextToast(VideoWidgetUtil.getString(context, "END_RECORD_WARMING"));
            bottomBar.setPlayOrPause(false);
            return;
        }
        isStopDisplayCalled = true;
        isStartDisplayCalled = false;
        Logger.info(TAG, "stopDisplay buttonState: " + buttonState.get());

        if (isOnline && buttonState.get()) {
            bottomBar.setPlayOrPause(true);
            loadingLayout.showOrNot(false);
            centerPlayView.setcneterPlayViewVisible(true);
            // 设置不显示流量
            trafficView.setTrafficGone();
            // 隐藏camControlLayout
            camControlLayout.hideControl();
            buttonState.set(false);
            clientStop();
        }
    }

    /**
     * Returns early when already stopping or stopped, so repeated stop requests do not queue extra
     * stop threads.
     */
    private void clientStop() {
        Logger.info(TAG, "clientStop displayState: " + displayState.name());
        if (displayState == DisplayState.STOPPING || displayState == DisplayState.STOPED) {
            return;
        }
        ThreadUtils.execute(stopClientThread, "Container_stopDisplay Thread");
    }

    /**
     * Sets STOPPING before asking the video view to stop, which makes concurrent clientStop calls
     * return early. Code 103 later moves the state to STOPED.
     */
    Thread stopClientThread = new Thread(new Runnable() {
    
        @Override
        public void run() {
            if (null != videoDisplayView) {
                Logger.info(TAG, "clientStop Thread start " + hashCode() + " DisplayState "
                    + displayState.name());
                setDisplayState(DisplayState.STOPPING);
                videoDisplayView.stopDisplay();
                Logger.info(TAG, "clientStop Thread end " + hashCode());
            }
        }
    });

    /**
     * Builds the hidden tip bubble: a rounded translucent background holding an icon with the text
     * to its end, anchored 100 dp above the container's bottom and centered.
     */
    private RelativeLayout initNoWifiTipLayout() {
        llNoWifiTipContainer = new RelativeLayout(context);

        llNoWifiTipContainer.setVisibility(View.GONE);

        // 设置llNoWifiTipContainer的位置和大小
        LayoutParams llNoWifiTipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        llNoWifiTipLayoutParams.setMargins(0, 0, 0, Util.dip2px(context, 100));
        llNoWifiTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llNoWifiTipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llNoWifiTipContainer.setLayoutParams(llNoWifiTipLayoutParams);
        llNoWifiTipContainer.setPadding(Util.dip2px(context, 5), Util.dip2px(context, 3), Util.dip2px(context, 5), Util.dip2px(context, 3));
        
        // 设置背景 增加圆角
        GradientDrawable drawBg = new GradientDrawable();
        drawBg.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes eight radii, an x and y pair for each of the four corners, so all
        // corners get 20 dp.
        drawBg.setCornerRadii(new float[] {Util.dip2px(context, 20),
            Util.dip2px(context, 20),Util.dip2px(context, 20),Util.dip2px(context, 20),Util.dip2px(context, 20),Util.dip2px(context, 20),Util.dip2px(context, 20),Util.dip2px(context, 20)});
        drawBg.setColor(Color.parseColor("#7f000000"));
        llNoWifiTipContainer.setBackgroundDrawable(drawBg);

        // 设置noWifi的Icon布局
        ImageView noWifiImgIcon = new ImageView(getContext());
        LayoutParams noWifiImgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        noWifiImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        noWifiImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        noWifiImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        noWifiImgIcon.setLayoutParams(noWifiImgLayoutParams);
        noWifiImgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        noWifiImgIcon.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "no_wifi.png"));
        noWifiImgIcon.setId(View.generateViewId());
        llNoWifiTipContainer.addView(noWifiImgIcon);

        // 设置提示文字
        TextView textView = new TextView(getContext());
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(Util.dip2px(context, 3),0,0,0);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewLayoutParams.addRule(RelativeLayout.END_OF, noWifiImgIcon.getId());
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(VideoWidgetUtil.getString(context, "NO_WIFI_DISPLAY_MSG"));
        textView.setTextColor(Color.parseColor("#f2ffffff"));
        textView.setTextSize(Util.sp2px(context, 4));
        llNoWifiTipContainer.addView(textView);
        
        return llNoWifiTipContainer;
    }

    /**
     * Reports whether a recording actually started. startCameraRecord calls it on its worker
     * thread, not the main thread.
     */
    public interface OprateCallback {

        void oprate(boolean isOperateSuccess);
    }

    /**
     * Needs a RUNNING display, a STOPED recorder and a network state other than 0. If the display
     * is not running it sends code 114. If the recorder is busy or the network state is 0, it
     * returns without calling the callback.
     */
    public void startCameraRecord(final OprateCallback oprateCallback) {
        Logger.debug(TAG, "startCameraRecord recordState:" + recordState.name());
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
        } else if (recordState == RecordState.STOPED && NetworkUtils.getNetworkState(context) != 0) {
            ThreadUtils.execute(new Runnable() {
                public void run() {
                    Logger.info(TAG, "startCameraRecord Thread start " + hashCode());
                    if (!startRecord()) {
                        // record启动失败
                        oprateCallback.oprate(false);
                    } else {
                        recordTime();
                        oprateCallback.oprate(true);
                    }
                    
                    Logger.info(TAG, "startCameraRecord Thread end " + hashCode());
                }
            }, "startCameraRecord Thread");
        }
    }
    
    /**
     * Creates record/<date> under the device's camera path, refuses with code 18 when space is
     * short, and writes <millis>.flv, with a <millis>.png_thumb thumbnail sharing the same
     * timestamp. It returns true only after the video view's startRecord call.
     */
    private boolean startRecord() {
        if (null == videoDisplayView) {
            return false;
        }
        recordState = RecordState.STARTING;
        String date = Util.getDateStr();
        String path =
            FileUtil.getCameraPath(context, deviceSn, BaseSharedPreferences.getStringByName(
                "camera_cache", "storagePath-" + deviceSn));
        File videoDir = new File(path + File.separator + RECORD + File.separator + date);
        if (!videoDir.exists()) {
            Logger.debug(TAG, "videoDir.mkdirs()" + videoDir.mkdirs());
        }
        // less space left than the reminder size chosen in ChooseLocalPathActivity: no recording
        if (FileUtil.isInsufficientDiskSpace(context, videoDir)) {
            recordState = RecordState.STOPED;
            mHandler.sendEmptyMessage(18);
            return false;
        }
        File file = null;
        long recordStartTime = (new Date()).getTime();
        // The file name is the start time in milliseconds, so a recording started at T ms is saved
        // as T.flv next to T.png_thumb.
        String filePath = videoDir + File.separator + recordStartTime + ".flv";
        file = new File(filePath);

        // 文件已存在时不录像
        if (!file.exists()) {
            try {
                Logger.error(TAG, "file.createNewFile()=" + file.createNewFile());
                Logger.error(TAG, "recordPath=" + filePath);
                // savePic recycles the bitmap after writing it, so the bitmap must not be used
                // again after this call.
                Bitmap bitmap = videoDisplayView.saveBitmap();
                if (bitmap != null) {
                    savePic(videoDir + File.separator + recordStartTime + ".png_thumb",
                        bitmap);
                }
                
                videoDisplayView.startRecord(filePath);
                recordState = RecordState.RUNNING;
                return true;
            } catch (IOException e) {
                recordState = RecordState.STOPED;
                Logger.debug(TAG, "failed to obtain access to file");
            }
            
        }
        return false;
    }
    
    public void stopCamera() {
        Logger.info(TAG, "stopDisplay isStopCameraCalled: " + isStopCameraCalled);
        // && binds tighter than ||, so this returns when the display is neither starting nor
        // running, or when stopCamera was already called since the last code 103.
        if (displayState != DisplayState.STARTING && displayState != DisplayState.RUNNING || isStopCameraCalled) {
            return;
        }
        Logger.error(TAG, "videoDisplayView stopCamera");
        isStopCameraCalled = true;
        
        // Unlike stopDisplay, this path ends an active recording first instead of refusing.
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING) {
            endRecord();
        }

        if (isOnline && buttonState.get()) {
            bottomBar.setPlayOrPause(true);
            loadingLayout.showOrNot(false);
            centerPlayView.setcneterPlayViewVisible(true);
            // 设置不显示流量
            trafficView.setTrafficGone();
            // 隐藏camControlLayout
            camControlLayout.hideControl();
            buttonState.set(false);
        }
        // clientStop runs even when buttonState was already false, so a display in STARTING or
        // RUNNING is always asked to stop here.
        clientStop();
    }
    
    /**
     * Cancels the seconds counter, shows the end-of-recording toast through code 17, and stops the
     * recorder on a worker thread. recordState goes to STOPPING there and to STOPED on code 105.
     */
    private void endRecord() {
        Logger.info(TAG, "recordState: " + recordState.name());
        if (recordState == RecordState.STOPPING || recordState == RecordState.STOPED) {
            Logger.info(TAG, "not record now");
            return;
        }

        // The timers exist only once recordTime has run, so each is cancelled only if present.
        if (null != recordTimerTask) {
            recordTimerTask.cancel();
        }
        if (null != recordTimer) {
            recordTimer.cancel();
        }
        recordTimer = null;
        recordTimerTask = null;
        recodingTime.setTime(0);
        mHandler.sendEmptyMessage(17);
        ThreadUtils.execute(new Runnable() {
            public void run() {
                if (null != videoDisplayView) {
                    Logger.info(TAG, "endRecord Thread start " + hashCode());
                    setRecordState(RecordState.STOPPING);
                    videoDisplayView.stopRecord();
                    Logger.debug(TAG, "endRecord Thread end " + hashCode());
                }
    
            }
        }, "endRecord Thread");

    }

    /**
     * The save animation plays only when a recording is active. endRecord returns early otherwise.
     */
    public void stopCameraRecord() {
        Logger.info(TAG, "stopCameraRecord called");
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING) {
            showSaveAnime();
        }
        endRecord();
    }

    /**
     * Creates the timer only when none exists, so a second call during the same recording does not
     * start a second counter.
     */
    private void recordTime() {
        if (recordTimer == null) {
            recordTimer = new Timer();
            recordTimerTask = new TimerTask() {
                    
                @Override
                public void run() {
                    if (mHandler != null){
                        Message msg = mHandler.obtainMessage();
                            msg.what = 6;
                        // The cast applies to the millisecond difference before dividing, then 1
                        // is added. For example, 0 ms gives 1, 999 ms gives 1 and 2500 ms gives 3.
                        msg.obj = (int)(System.currentTimeMillis() - startRecordTime) / 1000 + 1;
                            mHandler.sendMessage(msg);
                    }
                }
            };
            startRecordTime = System.currentTimeMillis();
            Logger.info(TAG, "start recordTime");
                // Zero delay with a 1000 ms period, so the first tick shows 1 second immediately.
                recordTimer.schedule(recordTimerTask, 0, 1000);
            }
        }
    
    private void showTextToast(final String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Outside RUNNING it reports code 114. Otherwise a worker saves the frame to
     * capture/<date>/<millis>.png and sends code 110, which shows the toast and the save
     * animation.
     */
    public void cameraCapture() {
        if (displayState != DisplayState.RUNNING && mHandler != null) {
            mHandler.sendEmptyMessage(114);
        } else {
            ThreadUtils.execute(new Runnable() {
            
                @Override
                public void run() {
                    Logger.info(TAG, "cameraCapture Thread start " + hashCode());
                    Bitmap bp = videoDisplayView.saveBitmap();
                    String picturePath =
                        FileUtil.getCameraPath(context, deviceSn,
                            BaseSharedPreferences.getStringByName(
                                "camera_cache", "storagePath-"
                                    + deviceSn))
                            + File.separator
                            + CAPTURE
                            + File.separator + Util.getDateStr();
                    File picDir = new File(picturePath);

                    if (!picDir.exists()) {
                        Logger.debug(TAG, "picDir.mkdirs()=" + picDir.mkdirs());
                    }
                    // The space check runs after the directory is created, and on failure code 18
                    // is sent and nothing is written.
                    if (FileUtil.isInsufficientDiskSpace(context, picDir)) {
                        mHandler.sendEmptyMessage(18);
                        return;
                    }

                    if (bp != null) {
                        String path = picturePath + File.separator + (new Date()).getTime() + ".png";
                        savePic(path, bp);
                    }
                    // Code 110 is sent even when saveBitmap returned null and no file was written.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 110;
                    mHandler.sendMessage(msg);
                    Logger.info(TAG, "cameraCapture Thread end " + hashCode());
                }
            }, "cameraCapture Thread");
        }
    }

    /**
     * Matches the direction after upper-casing it, and unknown directions are ignored. Each
     * direction maps to X/Y pan values and a blink index for the control panel, for example "LEFT"
     * sends X "0", Y "-1" and blinks index 2.
     */
    public void cameraMove(String direction) {
        if (displayState == DisplayState.RUNNING) {
            switch (direction.toUpperCase(Locale.getDefault())) {
                case "LEFT":
                    handlePTZAction("0", "-1", 2);
                    break;
                case "RIGHT":
                    handlePTZAction("0", "1", 3);
                    break;
                case "UP":
                    handlePTZAction("0.1", "0", 0);
                    break;
                case "DOWN":
                    handlePTZAction("-0.1", "0", 1);
                    break;
                case "AUTO":
                    startPiloting();
                    break;
                case "AUTO_STOP":
                    stopPiloting();
                    break;
                default:
                    break;
            }
        } else {
            mHandler.sendEmptyMessage(114);
        }
    }
    
    /**
     * Blinks the pressed arrow and sends a PAN command only when no other command is in flight.
     * sendCommand's callbacks clear ptzFlag and the blink.
     */
    private void handlePTZAction(String x, String y, int flag) {
        JSONObject jsonParams;
        try {
            if (!ptzFlag) {
                ptzFlag = true;
                camControlLayout.startBlinking(flag);
                jsonParams = new JSONObject();
                jsonParams.put("TYPE", "PTZ");
                jsonParams.put("ACTION", "PAN");
                jsonParams.put("X", x);
                jsonParams.put("Y", y);
                sendCommand(jsonParams.toString(), deviceSn);
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "", e);
        }
    }
    
    /**
     * Uses the same in-flight guard as the pan commands and blinks index 3 while the PILOT command
     * is pending.
     */
    private void startPiloting() {
        JSONObject jsonParams;
        try {
            if (!ptzFlag) {
                ptzFlag = true;
                camControlLayout.startBlinking(3);
                jsonParams = new JSONObject();
                jsonParams.put("TYPE", "PTZ");
                jsonParams.put("ACTION", "PILOT");
                sendCommand(jsonParams.toString(), deviceSn);
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "", e);
        }
    }
    
    /**
     * Mutes playback before starting two-way audio. Returns true only when the display is running
     * and the video view exists.
     */
    public boolean startTwoWayTalk() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
        } else if (null != videoDisplayView) {
            videoDisplayView.setMuteFlag(true);
            Logger.info(TAG, "two way radio started");
            videoDisplayView.startTwoWayRadio();
            return true;
        }
        return false;
    }
    
    /**
     * Unmutes playback only when the bottom bar is not muted, restoring the user's own mute choice
     * after the call.
     */
    public boolean stopTwoWayTalk() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
        } else if (null != videoDisplayView) {
            if (!bottomBar.isMute()) {
                videoDisplayView.setMuteFlag(false);
            }
            videoDisplayView.stopTwoWayRadio();
            return true;
        }
        return false;
    }
    
    /**
     * Sends STOP without checking or setting ptzFlag, so it is sent even while another pan-tilt
     * command is pending.
     */
    private void stopPiloting() {
        JSONObject jsonParams;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("TYPE", "PTZ");
            jsonParams.put("ACTION", "STOP");
            sendCommand(jsonParams.toString(), deviceSn);
        } catch (JSONException e) {
            Logger.debug(TAG, "", e);
        }
    }

    /**
     * Sends the JSON through the bridge's device action. Both outcomes clear the blink animation
     * and ptzFlag so the next command can be sent.
     */
    private void sendCommand(final String jsonParams, String deviceSn) {

        com.huawei.netopen.mobile.sdk.Callback<JSONObject> callback =
            new com.huawei.netopen.mobile.sdk.Callback<JSONObject>() {
            
                public void handle(JSONObject object) {
                    // The expected operation succeeded
                	camControlLayout.clearBlinkAnimation();
                    ptzFlag = false;
                }
            
                public void exception(ActionException object) {
                    // The expected request failed
                	camControlLayout.clearBlinkAnimation();
                    ptzFlag = false;
                    // Error code "020" gets its own message. Every other failure shows the generic
                    // operation-failed toast.
                    if ("020".equals(object.getErrorCode())) {
                        showTextToast(VideoWidgetUtil.getString(context, "ERROR_020"));
                    } else {
                        showTextToast(VideoWidgetUtil.getString(context, "OPERATE_FAILED"));
                    }
                }
            };

        AppJsBridgeService.executeDeviceAction("webcamDeviceService.handlePTZrequest", jsonParams,
            deviceId, deviceSn, callback);
    }

    /**
     * Overlays the current frame at the video view's top-left and shrinks it, then removes the
     * overlay when the animation ends.
     */
    private void showSaveAnime() {
        if (null != videoDisplayView) {
            final Bitmap bitmap = videoDisplayView.getCurrentBitmap();
            final ImageView capturePic = new ImageView(context);
            capturePic.setImageBitmap(bitmap);
            LayoutParams rl = new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_TOP, videoDisplayView.getId());
            rl.addRule(RelativeLayout.ALIGN_LEFT, videoDisplayView.getId());
            rl.width = bitmap.getWidth();
            rl.height = bitmap.getHeight();
            capturePic.setLayoutParams(rl);
            controlLayout.addView(capturePic);
            
            // Scales from full size to 10 percent, pivoting on the image's right edge and top,
            // over 300 ms. For example, a 640x360 frame shrinks toward its top-right corner to
            // 64x36.
            ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    controlLayout.removeView(capturePic);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
            });
            capturePic.startAnimation(scaleAnimation);
        }
    }

    /**
     * Writes the bitmap as PNG to the given path, creating the file if needed. The stream is
     * closed and the bitmap recycled in the finally block whether or not the write succeeded.
     */
    private void savePic(String path, Bitmap mbitmap) {
        File capturePic = new File(path);
        FileOutputStream outputSteam = null;
        try {
            if (!capturePic.exists()) {
                Logger.debug(TAG, "file.createNewFile()=" + capturePic.createNewFile());
            }
                
            outputSteam = new FileOutputStream(capturePic);
            mbitmap.compress(Bitmap.CompressFormat.PNG, 90, outputSteam);
            Logger.debug(TAG, "bitmap saved");
        } catch (FileNotFoundException e) {
            Logger.debug(TAG, "File Not Found Exception");
        } catch (IOException ioe) {
            Logger.debug(TAG, "Save Pic has ioexception ");
        } finally {
            FileUtil.closeIoStream(outputSteam);
            mbitmap.recycle();
        }
    }

    /**
     * Calls stopCamera first so a stop is in flight before shouldDestroy is set.
     */
    public void onDestroy() {
        Logger.info(TAG, "ondestory");
        stopCamera();
        // Teardown waits for code 103 unless the display is already stopped.
        shouldDestroy = true;
        if (displayState == DisplayState.STOPED && null != videoDisplayView) {
            destroyContainer();
        }
    }

    /**
     * Releases the child widgets, drops queued handler messages and cancels the tip timer. Nulling
     * mHandler then makes the speed, playHandle and record-timer callbacks skip sending. Later
     * calls that dereference mHandler without a null check would throw.
     */
    private void destroyContainer() {
        videoDisplayView.destroy();
        camControlLayout.destroy();
        centerPlayView.destroy();
        bottomBar.destroy();
        mHandler.removeCallbacksAndMessages(null);
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != noWifiTipsTimer) {
            noWifiTipsTimer.cancel();
            noWifiTipsTimer = null;
        }
        mHandler = null;
        appjsBridgeCallback = null;
        videoDisplayView = null;
        Logger.info(TAG, "CameraViewContainer destroy finish");
    }
}
