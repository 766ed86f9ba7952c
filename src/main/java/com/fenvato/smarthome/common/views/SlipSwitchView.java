/*
 * Draws the whole switch from the checked flag on every onDraw: a pill-shaped track coloured by
 * state and a white thumb at the left or right end. The view is its own click listener, so a tap
 * flips the flag, redraws and then tells the listener the new state. setChecked redraws without
 * notifying, so code can set the state without triggering the listener. The default size is
 * 50x30dp plus padding.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * OnChangedListener; setChecked only changes the state shown.
 */
public class SlipSwitchView extends View implements View.OnClickListener {

    /**
     * Called when the user toggles the switch.
     */
    public interface OnChangedListener {
        void onChanged(SlipSwitchView slipSwitchView, boolean checkState);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");

    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * One paint serves both the track and the thumb; its colour is set again before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF track = new RectF();

    /**
     * Starts unchecked.
     */
    private boolean checked;

    private OnChangedListener onChangedListener;

    public SlipSwitchView(Context context) {
        this(context, null);
    }

    public SlipSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting another OnClickListener on this view replaces the toggle.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public void onClick(View v) {
        // The state changes before the callback, so a listener that reads isChecked already sees
        // the new value.
        setChecked(!checked);
        if (onChangedListener != null) {
            onChangedListener.onChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50dp or 30dp default plus padding unless the parent's spec is
        // exact or smaller.
        int width = resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Draws nothing when padding leaves no room.
        if (right <= left || height <= 0) {
            return;
        }
        track.set(left, top, right, bottom);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height makes the track's ends fully round.
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        // The thumb is 2dp smaller than half the track height; for example, a 30px track at
        // density 1 gives radius 13.
        float radius = height / 2 - dp(2);
        // The thumb's centre sits half the height in from the chosen end; for example, left 0,
        // right 50 and height 30 give cx 35 when checked and 15 when not.
        float cx = checked ? right - height / 2 : left + height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getResources().getDisplayMetrics());
    }
}
