/*
 * Reuses the list widget as its own refreshable view: because getRefreshableView returns this, the
 * pull-to-refresh container and the list a caller fills are one object.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The pull-to-refresh list: a PullToRefreshBase whose refreshable view is the list itself.
 */
public class PullToRefreshListView extends PullToRefreshBase {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView getRefreshableView() {
        return this;
    }
}
