/*
 * A layout shaped like a popup: a centered, semi-transparent vertical strip holding an "SD" label
 * above an "HD" label. The view ids set here let callers look up the strip and each label. Every
 * margin and padding passes through dip2px, and text sizes through sp2px.
 */
package com.huawei.netopen.smarthome.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 弹出窗控件，并不是真正的PopupWindow
 */
public class PopupWindowPlayType extends RelativeLayout {
    /**
     * View ids for the strip, the SD label and the HD label, in that order.
     */
    public static final int POP_LAYOUT = 1;
    public static final int SMOOTH_STATUS = 2;
    public static final int HIGH_STATUS = 3;

    public PopupWindowPlayType(Context context) {
        super(context);
        initMyViews();
    }

    private void initMyViews() {
        LinearLayout linearLayout = initFirstLinearLayout();
        addView(linearLayout);
    }

    private LinearLayout initFirstLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.setMargins(dip2px(5), 0, dip2px(5), 0);
        linearLayout.setLayoutParams(params2);
        linearLayout.setBackgroundColor(Color.parseColor("#7a000000"));
        linearLayout.setBaselineAligned(false);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, dip2px(5), 0, 0);
        linearLayout.setId(POP_LAYOUT);
        TextView textView1 = initTextView1();
        linearLayout.addView(textView1);
        TextView textView2 = initTextView2();
        linearLayout.addView(textView2);
        return linearLayout;
    }

    private TextView initTextView2() {

        TextView textView2 = new TextView(getContext());
        LinearLayout.LayoutParams params2_t = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only HD gets top and bottom margins, which spaces it below SD.
        params2_t.setMargins(0, dip2px(5), 0, dip2px(5));
        textView2.setLayoutParams(params2_t);
        textView2.setId(HIGH_STATUS);
        textView2.setGravity(Gravity.CENTER);
        textView2.setPadding(dip2px(5), 0, dip2px(5), 0);
        textView2.setText("HD");
        textView2.setTextColor(Color.parseColor("#f2ffffff"));
        // setTextSize reads its argument as sp, so the sp2px result is scaled again; with
        // scaledDensity 3, sp2px(16) = 14, giving 14sp.
        textView2.setTextSize(sp2px(16));
        return textView2;

    }

    private TextView initTextView1() {
        TextView textView1 = new TextView(getContext());
        LinearLayout.LayoutParams params1_t = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView1.setLayoutParams(params1_t);
        textView1.setId(SMOOTH_STATUS);
        textView1.setGravity(Gravity.CENTER);
        textView1.setPadding(dip2px(5), 0, dip2px(5), 0);
        textView1.setText("SD");
        textView1.setTextColor(Color.parseColor("#f2ffffff"));
        textView1.setTextSize(sp2px(16));
        return textView1;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue
     * @return
     */
    private int dip2px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 gives
        // 13.75 + 0.5 = 14.25, so 14.
        return (int) (dipValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Scales the value to 0.3 of itself first: 16 becomes 4.8, times fontScale, plus 0.5, then
        // truncated.
        return (int) (fontScale * (0.3 * spValue) + 0.5);
    }

}
