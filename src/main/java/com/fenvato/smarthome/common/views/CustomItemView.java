/*
 * Builds the row entirely in code. The constructor reads android:src and android:text, then adds
 * the icon, a label that takes all spare width and a fixed arrow, in that left-to-right order.
 * There are no setters, so the icon and label stay as inflated. The row is clickable, so it can
 * take a click listener.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: an icon (android:src), a label (android:text) and an arrow at the right end.
 */
public class CustomItemView extends LinearLayout {

    private ImageView ivIcon;

    private TextView tvText;

    public CustomItemView(Context context) {
        this(context, null);
    }

    public CustomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Attribute ids in ascending order, as obtainStyledAttributes needs them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            new int[] {android.R.attr.src, android.R.attr.text});
        // Indexes follow the attribute array: 0 is src and 1 is text; either may be absent and
        // then reads as null.
        Drawable icon = typedArray.getDrawable(0);
        CharSequence text = typedArray.getText(1);
        // Both values are read before the array is recycled, because a recycled array must not be
        // used again.
        typedArray.recycle();

        ivIcon = new ImageView(context);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (icon != null) {
            ivIcon.setImageDrawable(icon);
        } else {
            // A GONE icon also drops its 12dp margin, so the label starts at the left edge.
            ivIcon.setVisibility(GONE);
        }
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(12);
        addView(ivIcon, iconParams);

        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvText.setText(text);
        // Width 0 with weight 1 lets the label fill the space between icon and arrow, which pushes
        // the arrow to the right end.
        addView(tvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView ivArrow = new ImageView(context);
        Drawable arrow = AppCompatResources.getDrawable(context,
            android.support.v7.appcompat.R.drawable.abc_ic_arrow_drop_right_black_24dp);
        ivArrow.setImageDrawable(arrow);
        addView(ivArrow, new LayoutParams(dp(24), dp(24)));
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating; for example, 24dp at density 2.0 gives 48px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getResources().getDisplayMetrics());
    }
}
