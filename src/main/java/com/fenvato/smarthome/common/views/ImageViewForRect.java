/*
 * Forces a 4:3 picture box: the normal measurement fixes the width, then the height is recomputed
 * from that width.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽4，高3的重写类，用于采用4：3展示图片
 */
public class ImageViewForRect extends ImageView {

	public ImageViewForRect(Context ctx) {
		super(ctx);
	}

	public ImageViewForRect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewForRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's height spec is ignored; integer math truncates, so a measured width of 401
		// gives height 300.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
	}

}
