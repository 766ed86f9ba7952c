/*
 * Lays out the dialog body in code as a vertical stack on a light grey background: a title, a
 * message, a one-pixel divider and a full-width text button. Each text child gets a fixed id from
 * the public constants, so AppBasicDialog.Builder can find and fill them after construction. Sizes
 * are converted from dp and sp by the two private helpers, which read the display metrics of the
 * context passed in.
 */
package com.huawei.netopen.mobile.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框容器
 *
 */
@SuppressLint("ViewConstructor")
public class DialogContainer extends LinearLayout{
	
	/**
	 * These ids are set with setId and are only distinct within one container, so lookups must go
	 * through this container's findViewById.
	 */
	public static final int DIALOG_TITLE = 1;
	
	public static final int DIALOG_MSG = 2;
	
	public static final int DIALOG_BUT = 3;
	
	public DialogContainer(Context context) {
		super(context);
		// 1 is LinearLayout.VERTICAL, so children stack top to bottom in the order they are added.
		this.setOrientation(1);
		this.setBackgroundColor(Color.parseColor("#F5F5F5"));
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Title
		TextView titleText = new TextView(this.getContext());
		titleText.setId(DIALOG_TITLE);
		LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, dpToPx(20), 0, dpToPx(20));
		titleText.setLayoutParams(titleParams);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#333333"));
		// setTextSize with a bare float takes sp, so the value returned by spToPx is read as sp
		// again.
		titleText.setTextSize(spToPx(20));
		super.addView(titleText);

		// Message
		TextView msgText = new TextView(this.getContext());
		msgText.setId(DIALOG_MSG);
		LayoutParams msgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		msgParams.setMargins(0, 0, 0, dpToPx(20));
		msgText.setLayoutParams(msgParams);
		msgText.setGravity(Gravity.CENTER);
		msgText.setPadding(dpToPx(20), 0, dpToPx(20), dpToPx(20));
		msgText.setTextColor(Color.parseColor("#333333"));
		msgText.setTextSize(spToPx(18));
		super.addView(msgText);

		// Separator
		View buttonSep = new View(this.getContext());
		LayoutParams buttonSepParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The divider height is one raw pixel, not converted from dp, so it stays a hairline at
		// every screen density.
		buttonSepParams.height = 1;
		buttonSep.setLayoutParams(buttonSepParams);
		buttonSep.setBackgroundColor(Color.parseColor("#cecece"));
		super.addView(buttonSep);

		// Button
		TextView buttonText = new TextView(this.getContext());
		buttonText.setId(DIALOG_BUT);
		LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.height = dpToPx(40);
		buttonText.setLayoutParams(buttonParams);
		buttonText.setGravity(Gravity.CENTER);
		buttonText.setTextColor(Color.parseColor("#00B4E6"));
		buttonText.setTextSize(spToPx(20));
		super.addView(buttonText);
	}
	
	/**
	 * dp 转 px
	 * @param dp
	 * @return int
	 */
	private int dpToPx(float dp) {
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 40dp at density
		// 2.75 gives 110.5, which becomes 110.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * sp 转 px
	 * @param sp
	 * @return int
	 */
	private int spToPx(float sp) {
		final float scale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
		// Scales by 0.3 and scaledDensity, then rounds. For example, 20sp with scaledDensity 2.0
		// gives 20*0.3*2+0.5 = 12.5, which is cast to 12.
		return (int) (sp * 0.3 * scale + 0.5);
	}

}
