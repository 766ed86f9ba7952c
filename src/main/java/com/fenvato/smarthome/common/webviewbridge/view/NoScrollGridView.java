/*
 * GridView that sizes itself to all of its rows instead of scrolling within a fixed height.
 */
package com.fenvato.smarthome.common.webviewbridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义Grid的滚动控制
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured as AT_MOST with a very large bound, Integer.MAX_VALUE >> 2 plus
        // 50 added to the packed spec, which still fits the spec's size bits, so every row is laid
        // out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) + 50;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
