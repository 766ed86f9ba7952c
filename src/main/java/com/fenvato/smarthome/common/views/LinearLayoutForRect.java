/*
 * Makes a LinearLayout six fifths as tall as the width its normal measurement produced, whatever
 * height the parent asked for.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 宽5，高6的重写类，用于采用6：5展示图片
 */
public class LinearLayoutForRect extends LinearLayout {

	public LinearLayoutForRect(Context ctx) {
		super(ctx);
	}

	public LinearLayoutForRect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Integer math: a measured width of 500 gives height 600, and 503 gives 603 because 3018/5
		// truncates.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 6 / 5);
	}

}
