/*
 * Draws a vertical A–Z plus "#" index strip and turns touches on it into letter selections.
 * dispatchTouchEvent maps the touch's y position to one of the equal slots, highlights that letter
 * by storing its index and redrawing, and notifies the listener. It also shows the letter in an
 * optional TextView supplied through setmTextDialog. Lifting the finger clears the highlight and
 * hides that TextView. onDraw paints each letter centred in its slot, using the stored index to
 * colour the current one.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvato.smarthome.R;

public class SideBar extends View {

    public static interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Twenty-seven entries; their order fixes both the drawing order and which slot a touch
     * position selects.
     */
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no letter is highlighted; it is the starting value and is restored on ACTION_UP.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    /**
     * Always returns true, so the strip consumes every event of a gesture, including moves that
     * leave its bounds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The slot is the y fraction of the height times 27, truncated. For example, on a 540 px
        // strip a touch at y=100 gives 100/540*27 = 5.0, which is index 5, "F".
        final int index = (int) (y / getHeight() * letters.length);

        if (action == MotionEvent.ACTION_UP) {
            // 恢复原始状态
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            currentIndex = -1;
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            // The listener fires only when the slot changes, so dragging within one letter does
            // not repeat the callback.
            if (oldIndex != index) {
                // Touches below the strip give an index of 27 or more and are ignored, so the
                // previous highlight stays. Small negative y values truncate to 0.
                if (index >= 0 && index < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }

                    currentIndex = index;
                    invalidate();
                }
            }
        }
        return true;
    }

    /**
     * 绘制字母
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int H = getHeight();
        int W = getWidth();
        // Integer division, so any leftover pixels stay unused at the bottom. For example, a 550
        // px height gives slots of 20 px.
        int singleHeight = H / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.linkhome_blue));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                            .getDisplayMetrics()));
            if (i == currentIndex) {
                paint.setColor(getResources().getColor(R.color.black));
                paint.setFakeBoldText(true);
            }
            float xPos = W / 2.0F - paint.measureText(letters[i]) / 2.0F;
            // The text baseline is the bottom of slot i. With 20 px slots, "A" sits at y=20 and
            // "#" at y=540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears the highlight colour and fake bold, so they do not carry over to
            // the next letter. That is why every paint property is set again each pass.
            paint.reset();
        }

    }

    /**
     * The TextView is optional; both touch paths check for null before showing or hiding it.
     */
    public void setmTextDialog(TextView mTextDialog) {
        this.textDialog = mTextDialog;
    }

}
