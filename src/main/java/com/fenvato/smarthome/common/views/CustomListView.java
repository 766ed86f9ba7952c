/*
 * Replaces the height spec with a very large AT_MOST size, so ListView measures every row and
 * reports their total height. Scrolling is left to the outer container.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that shows all its rows (for use inside a ScrollView); measuring is true from measure
 * until the next layout, so adapters can skip binding data while the height is measured.
 */
public class CustomListView extends ListView {

    /**
     * Written only by onMeasure and onLayout of this view.
     */
    public boolean measuring = false;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec; the top two bits hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        measuring = true;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before the superclass lays out, so rows bound during layout see false.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
