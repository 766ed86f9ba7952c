/*
 * Builds a hidden, vertically stacked offline warning: a 30dp warning icon read from assets sits
 * above a small white label whose text is looked up by key. The whole stack is centred inside a
 * RelativeLayout parent. It starts GONE and is shown or hidden only through showOfflineWarming.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class OffLineLayout extends LinearLayout
{

    /**
     * Kept so the init helpers can create child views and load assets with the same context passed
     * to the constructor.
     */
    private Context context;

    public OffLineLayout(Context context)
    {
        super(context);
        this.context = context;
        this.setVisibility(View.GONE);
        this.setOrientation(VERTICAL);
        // RelativeLayout params, because this view is meant to be added to a RelativeLayout; the
        // two centre rules place it in the middle of that parent.
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setLayoutParams(viewParam);
        // The icon is added before the text, so in the vertical stack it appears above the label.
        this.addView(initWarmIcon());
        this.addView(initTextView());
    }

    private TextView initTextView()
    {
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        // The label comes from the locale-specific properties file; if the key is absent,
        // getString returns null and the label shows no text.
        tv.setText(VideoWidgetUtil.getString(context, "DEVICE_OFFLINE"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        tv.setTextColor(Color.parseColor("#ffffffff"));
        return tv;
    }

    private ImageView initWarmIcon()
    {
        ImageView iv = new ImageView(context);
        iv.setBackground(VideoWidgetUtil.getDrawableFromAssets(context, "camera_loading_warning.png"));
        // A 30dp square, converted to pixels for the current screen density.
        LayoutParams lp = new LayoutParams(Util.dip2px(context, 30), Util.dip2px(context, 30));
        lp.gravity = Gravity.CENTER;
        iv.setLayoutParams(lp);
        iv.setVisibility(View.VISIBLE);
        return iv;
    }

    public void showOfflineWarming(final boolean show)
    {
        // Hiding uses GONE rather than INVISIBLE, so the overlay takes no layout space while
        // hidden.
        this.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
