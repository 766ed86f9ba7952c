/*
 * Lets a ListView sit inside a scrolling parent by measuring it at full content height, with a
 * public flag that is true from a measure pass until the next layout.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 嵌套ScrollView的ListView重写类
 */
public class ListViewForScrollView extends ListView {

    public boolean isMeasuring = false;

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE shifted right by two still fits the size bits of a MeasureSpec; in AT_MOST
        // mode ListView adds up every row's height, so all rows show instead of the list
        // scrolling.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isMeasuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
