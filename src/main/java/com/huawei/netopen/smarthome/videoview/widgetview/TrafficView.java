/*
 * Shows the download rate in a small, round, translucent badge anchored at the bottom end of a
 * RelativeLayout parent, above the view whose id is passed in. It starts hidden with the text
 * "0k/s". setTraffic shows the badge, raises it and reformats the rate, while setTrafficGone hides
 * it again.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

/**
 * 流量显示
 * 
 */
public class TrafficView extends TextView
{

    private static final String TAG = TrafficView.class.getName();

    public TrafficView(Context context, final int recordPlayButtonId)
    {
        super(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
        // Margins of 15dp on the end side and 40dp at the bottom keep the badge clear of the
        // parent's edges.
        param.setMargins(0, 0, Util.dip2px(context, 15), Util.dip2px(context, 40));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_END);
        param.addRule(RelativeLayout.ABOVE, recordPlayButtonId);
        this.setLayoutParams(param);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#3f000000"));
        this.setBackgroundDrawable(gd);
        // A generated id, so sibling views can position themselves relative to this badge.
        this.setId(View.generateViewId());
        this.setTextColor(Color.parseColor("#f2ffffff"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        this.setText(0 + "k/s");
        this.setGravity(Gravity.CENTER);
        this.setVisibility(View.GONE);
    }


    public void setTraffic(long uploadFlow, final long downloadFlow)
    {

        this.setVisibility(View.VISIBLE);
        // Raised so the badge draws above sibling views in the parent.
        this.bringToFront();
        // Values up to and including 1000 are shown raw with "B/S", so 1000 displays as "1000B/S".
        if (downloadFlow <= 1000)
        {
            setText(downloadFlow + "B/S");
        }
        else
        {
            // Divides by 1000 and keeps one decimal, truncated rather than rounded. For 2345: 2345
            // / 1000 = 2 and 2345 % 1000 / 100 = 3, giving "2.3K/S".
            long wholePart = downloadFlow / 1000;
            long decimalPart = downloadFlow % 1000 / 100;
            setText(wholePart + "." + decimalPart + "K/S");
        }
    }

    public void setTrafficGone()
    {
        this.setVisibility(View.GONE);
    }

}
