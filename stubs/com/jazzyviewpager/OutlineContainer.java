package com.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in replacement for com.jazzyviewpager.OutlineContainer of the JazzyViewPager library (not served by the
 * Maven registry): the frame the library puts around a page when outlines are on; the page is its first child.
 * The app only tests for it and reads getChildAt(0).
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
