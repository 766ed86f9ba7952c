/*
 * A TextView that breaks its text at the character where a line would overflow the width inside
 * the padding, so wrapping is not tied to word boundaries. The split text is set while the view is
 * being measured, before the normal measure runs.
 */
package com.fenvato.smarthome.common.views.autoslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @discription:自动换行的TextView
 */

 @SuppressLint("AppCompatCustomView")
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 分割文字
     */
    private String splitTextToWidth(TextView tv) {
        String content = tv.getText().toString();
        TextPaint textPaint = tv.getPaint();
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped, and each existing line is handled on its own.
        String[] contents = content.replaceAll("\r", "").split("\n");

        StringBuilder sbNewContent = new StringBuilder();
        for (String tmp : contents) {
            float lineWidth = textPaint.measureText(tmp);

            if (lineWidth <= width) {
                sbNewContent.append(tmp);
            } else {
                float w = 0;
                for (int i = 0; i != tmp.length(); ++i) {
                    char ch = tmp.charAt(i);
                    float chWidth = textPaint.measureText(String.valueOf(ch));
                    w += chWidth;
                    // Characters join the line while the running width fits. A character too wide
                    // for an empty line is still placed, since w then equals its own width, and
                    // this keeps the loop from stalling. Example with width 100 and 30 per
                    // character: a, b and c fit at 90, and d reaches 120. A break goes in, w
                    // resets and i steps back to retry d, giving abc then d.
                    if (w <= width || w == chWidth) {
                        sbNewContent.append(ch);
                    } else {
                        sbNewContent.append('\n');
                        w = 0;
                        --i;
                    }
                }
            }

            sbNewContent.append('\n');
        }

        // Each line gained a closing newline. The last one is dropped unless the text itself ended
        // with one.
        if (!content.endsWith("\n")) {
            sbNewContent.deleteCharAt(sbNewContent.length() - 1);
        }

        return sbNewContent.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        boolean specModeExactly = (MeasureSpec.EXACTLY == widthMode) &&
                (MeasureSpec.AT_MOST == heightMode || MeasureSpec.EXACTLY == heightMode);
        // getWidth and getHeight come from the previous layout, so the first measure never splits.
        boolean sizeNotZero = getWidth() > 0 && getHeight() > 0;

        if (specModeExactly && sizeNotZero) {
            String text = splitTextToWidth(this);
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
