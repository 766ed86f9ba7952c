/*
 * Adds a pan/tilt control overlay into a caller's view group rather than being a view itself. The
 * overlay is a centered panel with four direction buttons and an auto button, plus four edge
 * arrows that blink while a move runs. Panel buttons queue MessageKey codes with sendMessage, so
 * the handler processes them later on its own looper. The owner toggles the panel with
 * showControlPanel or hideControl and drives the edge arrows with startBlinking and
 * clearBlinkAnimation. The constructor creates and adds all five child views, each starting out
 * GONE.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.util.Util;

public class CamControlLayout {

    /**
     * Direction codes for startBlinking, 0 to 3. They differ from the MessageKey codes of the same
     * names (8 to 11), so the two sets are not interchangeable.
     */
    public final static int UP = 0;

    public final static int DOWN = 1;

    public final static int LEFT = 2;

    public final static int RIGHT = 3;

    /**
     * No case in startBlinking matches this, so passing AUTO or AUTO_STOP there selects no new
     * view.
     */
    public final static int AUTO = 4;

    public final static int AUTO_STOP = 5;

    private ViewGroup container;

    private ImageView moveBottom;

    private ImageView moveTop;

    private ImageView moveRight;

    private ImageView moveLeft;

    private RelativeLayout layout;

    /**
     * true while auto mode is off, meaning the next tap on the auto button starts it.
     */
    private boolean isAuto = true;

    /**
     * Tracks only the visibility set by showControlPanel; hideControl hides the panel without
     * clearing this flag.
     */
    private boolean isShow = false;

    private Handler handler;

    /**
     * The last edge arrow chosen by startBlinking. It stays set after clearBlinkAnimation, so
     * later calls still find it.
     */
    private View blinkingView;

    public CamControlLayout(ViewGroup videoLayout, Context context, Handler handler) {
        this.container = videoLayout;
        this.handler = handler;
        // The panel is added first, so the edge arrows added after it are drawn above it where
        // they overlap.
        videoLayout.addView(initCenter(context));
        videoLayout.addView(initMoveBottom(context));
        videoLayout.addView(initMoveTop(context));
        videoLayout.addView(initMoveRight(context));
        videoLayout.addView(initMoveLeft(context));
    }

    private View initCenter(final Context context) {
        layout = new RelativeLayout(context);
        // A 120dp square centered in the container. The four arrow buttons sit 10dp in from its
        // edges, and the auto button sits at its center.
        RelativeLayout.LayoutParams paramCamControlPanel = new RelativeLayout.LayoutParams(Util.dip2px(context, 120), Util.dip2px(context, 120));
        paramCamControlPanel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramCamControlPanel.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.setVisibility(View.GONE);
        layout.setBackground(VideoWidgetUtil.getDrawableFromAssets(context, "camera_contro_panel_bk.png"));
        layout.setLayoutParams(paramCamControlPanel);
        ImageView animeImge2 = new ImageView(context);
        animeImge2.setId(View.generateViewId());
        animeImge2.setContentDescription(null);
        animeImge2.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_up.png"));
        RelativeLayout.LayoutParams paramAnime2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramAnime2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramAnime2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramAnime2.setMargins(0, Util.dip2px(context, 10), 0, 0);
        animeImge2.setLayoutParams(paramAnime2);
        animeImge2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.UP;
                // sendMessage queues the message instead of handling it inline, unlike the clicks
                // in BottomBar.
                handler.sendMessage(msg);
            }
        });
        layout.addView(animeImge2);
        ImageView animeImg1 = new ImageView(context);
        animeImg1.setId(View.generateViewId());
        animeImg1.setContentDescription(null);
        animeImg1.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_down.png"));
        RelativeLayout.LayoutParams paramAnim1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramAnim1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramAnim1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramAnim1.setMargins(0, 0, 0, Util.dip2px(context, 10));
        animeImg1.setLayoutParams(paramAnim1);
        animeImg1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.DOWN;
                handler.sendMessage(msg);
            }
        });
        layout.addView(animeImg1);
        ImageView animeImg2 = new ImageView(context);
        animeImg2.setId(View.generateViewId());
        animeImg2.setContentDescription(null);
        animeImg2.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_left.png"));
        RelativeLayout.LayoutParams paramAnime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramAnime.addRule(RelativeLayout.CENTER_VERTICAL);
        paramAnime.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramAnime.setMargins(Util.dip2px(context, 10), 0, 0, 0);
        animeImg2.setLayoutParams(paramAnime);
        animeImg2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.LEFT;
                handler.sendMessage(msg);
            }
        });
        layout.addView(animeImg2);
        ImageView animeImg3 = new ImageView(context);
        animeImg3.setId(View.generateViewId());
        animeImg3.setContentDescription(null);
        animeImg3.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_right.png"));
        RelativeLayout.LayoutParams paramAnime3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramAnime3.addRule(RelativeLayout.CENTER_VERTICAL);
        paramAnime3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramAnime3.setMargins(0, 0, Util.dip2px(context, 10), 0);
        animeImg3.setLayoutParams(paramAnime3);
        animeImg3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                msg.what = MessageKey.RIGHT;
                handler.sendMessage(msg);
            }
        });
        layout.addView(animeImg3);
        final ImageView animeImg4 = new ImageView(context);
        animeImg4.setId(View.generateViewId());
        animeImg4.setContentDescription(null);
        animeImg4.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_start.png"));
        RelativeLayout.LayoutParams paramAnime4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramAnime4.addRule(RelativeLayout.CENTER_VERTICAL);
        paramAnime4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        animeImg4.setLayoutParams(paramAnime4);
        animeImg4.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                android.os.Message msg = handler.obtainMessage();
                // The first tap starts auto mode: it sends AUTO and switches to the stop image.
                // The next tap sends AUTO_STOP and restores the start image.
                if (isAuto) {
                    isAuto = false;
                    animeImg4.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_stop.png"));
                    msg.what = MessageKey.AUTO;
                } else {
                    isAuto = true;
                    animeImg4.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_start.png"));
                    msg.what = MessageKey.AUTO_STOP;
                }
                handler.sendMessage(msg);
            }
        });
        layout.addView(animeImg4);
        return layout;
    }

    private View initMoveBottom(Context context) {
        moveBottom = new ImageView(context);
        moveBottom.setId(View.generateViewId());
        moveBottom.setContentDescription(null);
        moveBottom.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_bottom.png"));
        // The edge arrows stay hidden until startBlinking picks one.
        moveBottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramMoveImgBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramMoveImgBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramMoveImgBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveBottom.setLayoutParams(paramMoveImgBottom);
        return moveBottom;
    }

    private ImageView initMoveTop(Context context) {
        moveTop = new ImageView(context);
        moveTop.setId(View.generateViewId());
        moveTop.setContentDescription(null);
        moveTop.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_top.png"));
        moveTop.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramMoveImgTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramMoveImgTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramMoveImgTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        moveTop.setLayoutParams(paramMoveImgTop);
        return moveTop;
    }

    private ImageView initMoveRight(Context context) {
        moveRight = new ImageView(context);
        moveRight.setId(View.generateViewId());
        moveRight.setContentDescription(null);
        moveRight.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_right.png"));
        moveRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramMoveImgRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramMoveImgRight.addRule(RelativeLayout.CENTER_VERTICAL);
        paramMoveImgRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moveRight.setLayoutParams(paramMoveImgRight);
        return moveRight;
    }

    private ImageView initMoveLeft(Context context) {
        moveLeft = new ImageView(context);
        moveLeft.setId(View.generateViewId());
        moveLeft.setContentDescription(null);
        moveLeft.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_left.png"));
        moveLeft.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramMoveImgLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramMoveImgLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        paramMoveImgLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        moveLeft.setLayoutParams(paramMoveImgLeft);
        return moveLeft;
    }

    /**
     * Picks the edge arrow for the direction, shows it and fades it in and out without end. With
     * 300 ms, REVERSE and INFINITE, each cycle runs 300 ms from transparent to opaque and 300 ms
     * back, 600 ms in all.
     */
    public void startBlinking(int direction) {
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        switch (direction) {
            case UP:
                blinkingView = moveTop;
                break;
            case DOWN:
                blinkingView = moveBottom;
                break;
            case LEFT:
                blinkingView = moveLeft;
                break;
            case RIGHT:
                blinkingView = moveRight;
                break;
            // An unknown direction keeps the previous blinkingView, which is then shown and
            // animated again; if none has been set yet, nothing happens.
            default:
                break;
        }
        // Only the newest arrow is remembered, so clearBlinkAnimation must run before a new
        // direction starts. For example, startBlinking(UP) then startBlinking(LEFT) leaves the top
        // arrow blinking, and a later clear stops only the left one.
        if (null != blinkingView) {
            blinkingView.setVisibility(View.VISIBLE);
            blinkingView.startAnimation(alphaAnimation);
        }
    }

    /**
     * Stops the animation and hides the arrow. Does nothing if startBlinking has never selected a
     * view.
     */
    public void clearBlinkAnimation() {
        if (null != blinkingView) {
            blinkingView.clearAnimation();
            blinkingView.setVisibility(View.GONE);
        }
    }

    /**
     * A toggle: the first call shows the panel and the second hides it.
     */
    public void showControlPanel() {
        isShow = !isShow;
        layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * isShow is left as it was. After showControlPanel then hideControl, the next showControlPanel
     * sets isShow to false, and the panel stays hidden until one more call.
     */
    public void hideControl() {
        layout.setVisibility(View.GONE);
    }

    /**
     * Drops the handler reference used by the panel buttons.
     */
    public void destroy() {
        handler = null;
    }

}
