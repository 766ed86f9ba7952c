/*
 * Shows a spinning icon above a loading caption, centered in a RelativeLayout parent, and stays
 * hidden until showOrNot(true). The spin comes from a RotateAnimation started on each show and
 * cleared on hide, not from the progress bar's own indeterminate mode.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class LoadingLayout extends LinearLayout {

    private ProgressBar loadingIcon;

    private Context context;

    public LoadingLayout(Context context, int defaultStyleRes) {
        super(context);
        this.context = context;
        // Starts hidden; only showOrNot changes this.
        setVisibility(GONE);
        this.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams paramLoadingImg = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramLoadingImg.addRule(RelativeLayout.CENTER_VERTICAL);
        paramLoadingImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setLayoutParams(paramLoadingImg);
        this.addView(initLoadingIcon());
        this.addView(initTextView());
    }

    private ProgressBar initLoadingIcon() {
        loadingIcon = new ProgressBar(getContext());
        // Indeterminate mode is off, so the drawable does not animate itself; showLoadingIcon
        // supplies the rotation.
        loadingIcon.setIndeterminate(false);
        Drawable drawable = VideoWidgetUtil.getDrawableFromAssets(context, "icon_load.png");
        loadingIcon.setIndeterminateDrawable(drawable);
        LinearLayout.LayoutParams paramLoading = new LinearLayout.LayoutParams(Util.dip2px(context, 30), Util.dip2px(context, 30));
        paramLoading.gravity = Gravity.CENTER;
        loadingIcon.setLayoutParams(paramLoading);
        loadingIcon.setVisibility(VISIBLE);
        return loadingIcon;
    }

    private TextView initTextView() {
        TextView loadingText = new TextView(context);
        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtLayoutParams.gravity = Gravity.CENTER;
        loadingText.setLayoutParams(txtLayoutParams);
        loadingText.setText(VideoWidgetUtil.getString(context, "LOADING_TEXT"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, giving 8sp white text.
        loadingText.setTextSize(2, 8);
        loadingText.setTextColor(Color.parseColor("#ffffffff"));
        return loadingText;
    }

    public void showOrNot(boolean showOrNot) {
        if (showOrNot) {
            showLoadingIcon();
        } else {
            hideLoadingIcon();
        }
    }

    private void showLoadingIcon() {
        setVisibility(View.VISIBLE);
        // Raises the layout above its siblings in the parent so they do not cover it while
        // loading.
        bringToFront();
        loadingIcon.setVisibility(View.VISIBLE);
        // Rotates about the icon's center. 7,200,000 degrees over 1,500,000 ms is 4.8 degrees per
        // ms, about 13.3 turns a second, and the animation restarts after 25 minutes.
        final RotateAnimation animcircle = new RotateAnimation(0, 7200 * 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animcircle.setDuration(3000 * 500);
        animcircle.setFillAfter(true);
        animcircle.setRepeatMode(Animation.RESTART);
        animcircle.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(animcircle);
    }

    /**
     * The animation is cleared before hiding so the rotation does not keep running while the view
     * is gone.
     */
    private void hideLoadingIcon() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

}
