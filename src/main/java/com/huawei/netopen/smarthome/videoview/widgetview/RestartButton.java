/*
 * Provides a "retry" button drawn as a rounded, translucent blue box with a localized label,
 * centred in a RelativeLayout parent. It starts invisible, and retryVisible toggles it. A click
 * builds a message with what = 16 and passes it directly to the handler's handleMessage on the
 * clicking thread, rather than posting it to the message queue. destroy drops the handler
 * reference held in the field.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;

/**
 * 重试按钮
 *
 */
public class RestartButton extends TextView
{

    private static final String TAG = RestartButton.class.getName();

    /**
     * Set from the constructor and set to null by destroy; the click listener dispatches through
     * this field.
     */
    private Handler handler;

    public RestartButton(Context context, final Handler handler)
    {
        super(context);
        this.handler = handler;
        setContentDescription(null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 35));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(layoutParams);
        // INVISIBLE at start keeps the button's layout space, whereas retryVisible(false) uses
        // GONE, which frees it.
        this.setVisibility(View.INVISIBLE);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[] { Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10),
                Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10) });
        // The colour carries its own 0x88 alpha; setAlpha(255) applies no further fading on top of
        // it.
        gd.setColor(Color.parseColor("#8800B4E6"));
        gd.setAlpha(255);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.setTextColor(Color.parseColor("#f2ffffff"));
        this.setBackgroundDrawable(gd);
        this.setText(VideoWidgetUtil.getString(context, "RETRY"));
        this.setGravity(Gravity.CENTER);
        this.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // Inside the listener, the name handler refers to the captured constructor
                // argument, not the field.
                Message msg = handler.obtainMessage();
                Logger.info(TAG, "restartButton called");
                msg.what = 16;
                // handleMessage is called synchronously here, so the handler's logic runs
                // immediately within the click callback.
                RestartButton.this.handler.handleMessage(msg);
            }
        });
    }

    public void retryVisible(boolean visible)
    {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void destroy() {
        // After this call the view no longer keeps a reference to the handler.
        handler = null;
    }
}
