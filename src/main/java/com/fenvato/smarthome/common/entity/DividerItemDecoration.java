/*
 * Draws divider lines between the children of a RecyclerView using the theme's listDivider
 * drawable, and reserves room for them in each item's offsets. loadDivider fetches the drawable
 * lazily from the parent's context and caches it in the field; every draw path and the offset path
 * call it first. The orientation field picks the layout. A value of 1 draws a bar under each
 * child, and any other value draws a bar to the right of each child. No code in this class assigns
 * orientation, so it keeps its default of 0.
 */
package com.fenvato.smarthome.common.entity;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * @Desciption RecyclerView的分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The attribute list has a single entry, so the divider is read at index 0 of the styled
     * attributes.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Drawable divider;
    private int orientation;

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        Log.d("itemdecoration", "onDraw()");
        if (orientation == 1)
        {
            drawVertical(canvas, parent);
        }
        else
        {
            drawHorizontal(canvas, parent);
        }
    }

    /**
     * Spans each divider across the parent's width inside its padding and places it just below the
     * child's bottom margin. For example, a child bottom of 200, a bottomMargin of 8 and a 2px
     * drawable give bounds with top 208 and bottom 210.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        loadDivider(parent);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Spans each divider over the parent's height inside its padding and starts it at the child's
     * right edge plus its right margin.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        loadDivider(parent);
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // 上下左右，设置divider的Offset
        loadDivider(parent);
        // Adds the divider's size to the bottom edge of every item when orientation is 1, or to
        // its right edge otherwise, so the drawn line gets its own space next to the item.
        if (orientation == 1)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    /**
     * The theme lookup runs only while the field is null, which makes it a one-time load. The
     * drawable is read before recycle because recycle hands the TypedArray back to the framework.
     */
    private void loadDivider(RecyclerView parent) {
        if (divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }
}
