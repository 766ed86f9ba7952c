/*
 * Lets a caller replace SwipeRefreshLayout's own scroll check of its direct child, so the decision
 * can come from any view, for example one nested deeper.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that asks a callback whether its content can still scroll up (the pull to
 * refresh starts only when it cannot).
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Tells whether the content can scroll further up.
     */
    public interface CanChildScrollUpCallback {
        boolean canScrollUp();
    }

    private CanChildScrollUpCallback canChildScrollUpCallback;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // Without a callback the default check of the direct child applies; setting null restores
        // it.
        if (canChildScrollUpCallback != null) {
            return canChildScrollUpCallback.canScrollUp();
        }
        return super.canChildScrollUp();
    }
}
