/*
 * Shows a pill-shaped, semi-transparent badge with a recording icon beside an elapsed time
 * formatted as HH:MM:SS. It is placed near the top centre of a RelativeLayout parent, above the
 * view whose id is passed in. The constructor builds both children and keeps the time TextView in
 * a field. setTime then drives both visibility and text: zero seconds hides the badge, and any
 * other value shows it, raises it and rewrites the time.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class RecodingTime extends LinearLayout
{

    private Context context;
    /**
     * Assigned by initVideoRecordTimeText1 during construction; setTime writes to it, so the
     * helper must have run before any setTime call.
     */
    private TextView videoRecordTimeTxt1;

    public RecodingTime(Context context, final int videoFullScreenButtonId)
    {
        super(context);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        // Padding in dp: left 10, top 3, right 8, bottom 3.
        this.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 3), Util.dip2px(context, 8), Util.dip2px(context, 3));
        this.setVisibility(View.GONE);
        RelativeLayout.LayoutParams recordingTime = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recordingTime.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        recordingTime.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Combined with ALIGN_PARENT_TOP and the 40dp top margin below, this places the badge
        // below the parent's top edge and above the full-screen button.
        recordingTime.addRule(RelativeLayout.ABOVE, videoFullScreenButtonId);
        recordingTime.setMargins(0, Util.dip2px(context, 40), 0, 0);
        this.setLayoutParams(recordingTime);
        this.addView(initVideoRecordImageView());
        this.addView(initVideoRecordTimeText1());
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Eight values, one x/y pair for each corner, all 20dp, so the short rectangle is drawn as
        // a pill.
        gd.setCornerRadii(new float[] { Util.dip2px(context, 20), Util.dip2px(context, 20), Util.dip2px(context, 20), Util.dip2px(context, 20),
                Util.dip2px(context, 20), Util.dip2px(context, 20), Util.dip2px(context, 20), Util.dip2px(context, 20) });
        // Black at about half alpha (0x7f), so the near-white time text stays readable over video.
        gd.setColor(Color.parseColor("#7f000000"));
        this.setBackgroundDrawable(gd);
    }


    private ImageView initVideoRecordImageView()
    {
        ImageView videoRecordImageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        videoRecordImageView.setLayoutParams(layoutParams);
        videoRecordImageView.setContentDescription(null);
        videoRecordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        videoRecordImageView.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "video_record.png"));
        return videoRecordImageView;
    }

    private View initVideoRecordTimeText1()
    {
        videoRecordTimeTxt1 = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Util.dip2px(context, 3), 0, 0, 0);
        videoRecordTimeTxt1.setLayoutParams(layoutParams);
        videoRecordTimeTxt1.setGravity(Gravity.CENTER_VERTICAL);
        // Placeholder text shown until setTime first runs.
        videoRecordTimeTxt1.setText("00:00:05");
        videoRecordTimeTxt1.setTextColor(Color.parseColor("#f2ffffff"));
        videoRecordTimeTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        return videoRecordTimeTxt1;
    }

    public void setTime(int seconds)
    {
        // Only exactly zero hides the badge; every other value, including negatives, shows it.
        if (seconds == 0)
        {
            setVisibility(View.GONE);
        }
        else
        {
            setVisibility(View.VISIBLE);
            // Raised so the badge draws above sibling views in the parent.
            bringToFront();
            // Each part gets a leading zero when it falls in 0..9. For 3725 seconds: 3725 % 60 = 5
            // gives "05", 3725 / 60 % 60 = 62 % 60 = 2 gives "02", and 3725 / 3600 % 60 = 1 gives
            // "01", so the text is "01:02:05".
            String secondText = seconds % 60 >= 0 && seconds % 60 <= 9 ? "0" + seconds % 60 : "" + seconds % 60;
            String minuteText = seconds / 60 % 60 >= 0 && seconds / 60 % 60 <= 9 ? "0" + seconds / 60 % 60 : "" + seconds / 60 % 60;
            String hourText = seconds / 3600 % 60 >= 0 && seconds / 3600 % 60 <= 9 ? "0" + seconds / 3600 % 60 : "" + seconds / 3600 % 60;
            videoRecordTimeTxt1.setText(hourText + ":" + minuteText + ":" + secondText);
        }
    }

}
