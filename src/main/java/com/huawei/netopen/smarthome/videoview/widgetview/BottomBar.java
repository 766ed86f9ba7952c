/*
 * Builds the bottom control strip of a camera video view: a play/pause icon at the left and, from
 * the right edge inward, a full-screen button, an HD/SD label and a mute icon. Clicks only flip
 * local flags and pass a MessageKey code to the supplied handler through handleMessage, which runs
 * inline on the calling thread. The icons and the label change only when the owner calls back
 * setPlayOrPause, setHdOrSd, setVoiceOrNot or setFullScreenIcon. The definition and mute choices
 * are read at construction and written back under preference keys suffixed with deviceSn.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.videoview.PopupWindowPlayType;

public class BottomBar extends RelativeLayout {

    private static final String VIDEO_DEFINITIONTYPE_HIGH = "high";

    private final static String VIDEO_DEFINITIONTYPE_SMOOTH = "smooth";

    private final static String TAG = BottomBar.class.getName();

    private ImageView playIcon;

    private View playTypeView;

    /**
     * Mirrors whether the video is playing. The play icon toggles it, and setPlayOrPause
     * overwrites it, so the next click always asks for the opposite state.
     */
    private boolean isPlay = false;

    private boolean isMute;

    private ImageView muteIcon;

    private ImageView landScreenImg;

    /**
     * Changed only by changeFullState; setFullScreenIcon reads it to choose the icon.
     */
    private boolean isFullScreen = false;

    private TextView playTypeText;

    private PopupWindow popupWindow;

    private TextView highStatus;

    private TextView smoothStatus;

    private String deviceSn;

    /**
     * Holds "high" or "smooth" once setHdOrSd has run; before that, whatever the preference stored
     * for this device.
     */
    private String definitionType;

    private Context context;

    private Handler handler;

    public BottomBar(Context context, Handler handler, String deviceSn) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.deviceSn = deviceSn;
        setVisibility(VISIBLE);
        // The keys carry the device serial, so each camera keeps its own quality and mute choice.
        definitionType = BaseSharedPreferences.getStringByName("camera_cache", "definitionType-" + deviceSn);
        isMute = BaseSharedPreferences.getBoolean("camera_cache", "isMute-" + deviceSn);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the parent's width and is
        // pinned to its bottom.
        RelativeLayout.LayoutParams paramsBottomBar = new RelativeLayout.LayoutParams(-1, -2);
        paramsBottomBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(paramsBottomBar);
        setBackgroundColor(Color.parseColor("#ff171717"));
        this.setPadding(Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5));
        // The order matters. The full-screen button must exist before the label, which is placed
        // START_OF its id, and the label must exist before the mute icon, which is placed START_OF
        // the label.
        addView(initPlayIcon());
        addView(initLandScreenImg());
        addView(initPlayTypeText());
        addView(initMuteIcon());
    }

    private ImageView initPlayIcon() {
        playIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams paramPlayStatus = new RelativeLayout.LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
        paramPlayStatus.addRule(RelativeLayout.CENTER_VERTICAL);
        paramPlayStatus.setMargins(Util.dip2px(context, 5), 0, 0, 0);
        playIcon.setLayoutParams(paramPlayStatus);
        playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "play.png"));
        playIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the message is built, so a click while paused sends
                // PLAY and a click while playing sends PAUSE.
                isPlay = !isPlay;
                // Once destroy has cleared the handler, this click changes the flag but sends
                // nothing.
                if (null != handler) {
                    android.os.Message msg = handler.obtainMessage();
                    Logger.info(TAG, "play button called isPlay :" + isPlay);
                    msg.what = isPlay ? MessageKey.PLAY : MessageKey.PAUSE;
                    handler.handleMessage(msg);
                }
            }
        });
        return playIcon;
    }

    /**
     * Lets the owner trigger the same toggle and message as a user tap.
     */
    public void clickPlayButton() {
        playIcon.performClick();
    }

    @SuppressLint("NewApi")
    private TextView initPlayTypeText() {
        playTypeText = new TextView(getContext());
        RelativeLayout.LayoutParams paramPlayTypeText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dip2px(context, 25));
        paramPlayTypeText.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 15), 0);
        paramPlayTypeText.addRule(RelativeLayout.START_OF, landScreenImg.getId());
        paramPlayTypeText.addRule(RelativeLayout.CENTER_VERTICAL);
        playTypeText.setLayoutParams(paramPlayTypeText);
        playTypeText.setId(View.generateViewId());
        // Any stored value other than "high" shows "SD".
        playTypeText.setText(definitionType.equals(VIDEO_DEFINITIONTYPE_HIGH) ? "HD" : "SD");
        playTypeText.setTextColor(Color.parseColor("#f2ffffff"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 16sp.
        playTypeText.setTextSize(2, 16);
        playTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        return playTypeText;
    }

    /**
     * Builds a new popup on every call and wires its two options to send HD or SD. The choice
     * takes effect only when the owner calls setHdOrSd, which also dismisses the popup.
     */
    protected void showPopuWindow() {
        this.playTypeView = new PopupWindowPlayType(context);
        // These ids must match the ids the PopupWindowPlayType view gives its two option text
        // views; otherwise the lookups return null or the casts fail.
        highStatus = (TextView) this.playTypeView.findViewById(3);
        smoothStatus = (TextView) this.playTypeView.findViewById(2);
        highStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.HD;
                handler.handleMessage(msg);
            }
        });
        smoothStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.SD;
                handler.handleMessage(msg);
            }
        });
        popupWindow = new PopupWindow(playTypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        int[] location = new int[2];
        // The popup is placed in screen coordinates above and a little to the left of the label,
        // at the label's on-screen position minus fixed dp offsets.
        playTypeText.getLocationOnScreen(location);
        popupWindow.showAtLocation(playTypeText, Gravity.NO_GRAVITY, (location[0] - Util.dip2px(context, 5.5f)), (location[1] - Util.dip2px(context, 52)));
    }

    private ImageView initMuteIcon() {
        muteIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams paramMuteIcon = new RelativeLayout.LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
        paramMuteIcon.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 10), 0);
        paramMuteIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        paramMuteIcon.addRule(RelativeLayout.START_OF, playTypeText.getId());
        muteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        muteIcon.setLayoutParams(paramMuteIcon);
        muteIcon.setImageBitmap(isMute ? VideoWidgetUtil.getBitmapFromAssets(context, "mute.png") : VideoWidgetUtil.getBitmapFromAssets(context, "unmute.png"));
        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and picks the voice message from the new value. The icon image is
                // not touched here and changes only through setVoiceOrNot.
                isMute = !isMute();
                android.os.Message msg = handler.obtainMessage();
                msg.what = isMute ? MessageKey.OPEN_VOICE : MessageKey.CLOSE_VOICE;
                handler.handleMessage(msg);
            }
        });
        return muteIcon;
    }

    public boolean isMute() {
        return isMute;
    }

    @SuppressLint("NewApi")
    public ImageView initLandScreenImg() {
        landScreenImg = new ImageView(getContext());
        RelativeLayout.LayoutParams paramLandscape = new RelativeLayout.LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
        paramLandscape.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 15), 0);
        // ALIGN_PARENT_END and ALIGN_PARENT_RIGHT both pin the button to the trailing edge; on
        // platforms that lack END support, the RIGHT rule alone applies.
        paramLandscape.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLandscape.addRule(RelativeLayout.CENTER_VERTICAL);
        landScreenImg.setScaleType(ImageView.ScaleType.FIT_XY);
        landScreenImg.setLayoutParams(paramLandscape);
        landScreenImg.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "land_screen.png"));
        // initPlayTypeText reads this generated id to anchor the label.
        landScreenImg.setId(View.generateViewId());
        landScreenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.FULL_SCREEN;
                handler.handleMessage(msg);
            }
        });
        return landScreenImg;
    }

    /**
     * Shows the restore icon when isFullScreen is true, so changeFullState has to run first for
     * the icon to match the new mode.
     */
    public void setFullScreenIcon() {
        landScreenImg.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, isFullScreen ? "restore_screen.png" : "land_screen.png"));
    }

    /**
     * "high" gives HD, and any other stored value gives SD.
     */
    public DefinitionType getVideoType() {
        return definitionType.equals(VIDEO_DEFINITIONTYPE_HIGH) ? DefinitionType.HD : DefinitionType.SD;
    }

    /**
     * true means paused. The icon then shows play.png, and isPlay is cleared so the next tap sends
     * PLAY.
     */
    public void setPlayOrPause(boolean blnPause) {
        isPlay = !blnPause;
        if (blnPause) {
            // 暂停
            playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "play.png"));
        } else {
            // 继续播
            playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "stop.png"));
        }
    }

    public void setHdOrSd(boolean blnHighOrSmooth) {
        definitionType = blnHighOrSmooth ? VIDEO_DEFINITIONTYPE_HIGH : VIDEO_DEFINITIONTYPE_SMOOTH;
        BaseSharedPreferences.setStringByName("camera_cache", "definitionType-" + deviceSn, definitionType);
        // The label copies the popup's option text, so showPopuWindow must already have set
        // highStatus and smoothStatus when this runs.
        playTypeText.setText(blnHighOrSmooth ? highStatus.getText() : smoothStatus.getText());
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setVoiceOrNot(boolean blnOpenOrClose) {
        // true means muted. The value is also persisted, so the next BottomBar for the same serial
        // starts in this state.
        isMute = blnOpenOrClose;
        if (isMute) {
            muteIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "mute.png"));
        } else {
            muteIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "unmute.png"));
        }
        BaseSharedPreferences.setBoolean("camera_cache", "isMute-" + deviceSn, isMute);
    }

    /**
     * Drops the handler reference so the bar no longer holds it after the owner is torn down.
     */
    public void destroy() {
        handler = null;
    }

    public boolean isFull() {
        return isFullScreen;
    }

    public void changeFullState() {
        isFullScreen = !isFullScreen;
    }
}
