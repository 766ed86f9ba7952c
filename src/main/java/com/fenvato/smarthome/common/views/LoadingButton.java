/*
 * Text button that can turn into a spinner. startLoading disables clicks and starts a Timer that
 * advances a frame counter every 100 ms and requests a redraw. While loading, draw paints eight
 * growing dots on a circle in place of the text. stopLoading, or any setText call during loading,
 * cancels the timer, resets the frame and restores the normal look and clicks.
 */
package com.fenvato.smarthome.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按钮带loading特效的重写类
 */
@SuppressLint("AppCompatCustomView")
public class LoadingButton extends TextView {
    Paint paint;
    private int color = 0xFF00B4E6;
    private RectF arcRect;
    private float strokeWidth;
    private Timer timer;
    private int loadingFrame = 0;
    private boolean loading = false;

    public LoadingButton(Context context) {
        super(context);
        init(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        color = context.getResources().getColor(R.color.linkhome_blue);
        strokeWidth = CommonUtils.dpToPx(context, 1);
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void stopLoading() {
        loading = false;
        setClickable(true);
        invalidate();
        if (timer != null) {
            timer.cancel();
        }
        loadingFrame = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (loading) {
            // A square as tall as the view, centered horizontally and inset by four stroke widths
            // on each side, so the thickest dot (eight strokes) stays inside.
            arcRect = new RectF(getWidth() / 2 - getHeight() / 2 + 8 * strokeWidth / 2,
                    8 * strokeWidth / 2,
                    getWidth() / 2 + getHeight() / 2 - 8 * strokeWidth / 2,
                    getHeight() - 8 * strokeWidth / 2);
            for (int i = 0; i < 8; i++) {
                // Dot i is (i+1) stroke widths thick; a 1-degree round-capped arc shows as a dot.
                // Dots sit 45 degrees apart from the top (-90); with loadingFrame 2, dot 0 starts
                // at 0 degrees, the right side.
                paint.setStrokeWidth((i + 1) * 1 * strokeWidth);
                canvas.drawArc(arcRect,
                        loadingFrame * 45 - 90 + i * 45,
                        1,
                        false,
                        paint);
            }
        } else {
            super.draw(canvas);
        }
    }

    public int getColor() {
        return color;
    }

    public float getMinstrokeWidth() {
        return strokeWidth;
    }

    public void setColor(int color) {
        // Only the field changes; the paint took its color in init and keeps it.
        this.color = color;
    }

    public void setLoading(boolean text) {
        // Sets the flag alone: unlike startLoading, no timer starts and clickability stays as it
        // is.
        loading = text;
    }

    public void setMinstrokeWidth(float word) {
        strokeWidth = word;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any text change during loading ends the spinner so that the new text is drawn.
        if (loading) {
            loading = false;
            if (timer != null) {
                timer.cancel();
            }
            loadingFrame = 0;
            setClickable(true);
            SecureLog.debug("loadingbutton", "cancle");
        }
        super.setText(text, type);
    }

    public void startLoading() {
        loading = true;
        loadingFrame = 0;
        setClickable(false);
        timer = new Timer();
        // The first tick runs at once, then one tick every 100 ms on the Timer's own thread.
        timer.schedule(new LoadingTask(), 0, 100);
    }

    class LoadingTask extends TimerTask implements WeakHandler.MessageReceiver {
        private WeakHandler<WeakHandler.MessageReceiver> handler = new WeakHandler<>(this);

        @Override
        public void onMessage(Message msg) {
            invalidate();
        }

        @Override
        public void run() {
            // Cycles 0..7, one 45-degree step per tick; the redraw goes through the handler
            // instead of invalidate being called on the timer thread.
            loadingFrame = (loadingFrame + 1) % 8;
            handler.sendEmptyMessage(1);
        }
    }
}
