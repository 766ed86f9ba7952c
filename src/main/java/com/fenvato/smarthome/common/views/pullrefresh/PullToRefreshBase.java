/*
 * Detects the gesture from the down and up events only: on ACTION_UP the vertical distance since
 * ACTION_DOWN is compared with pullDistance, and the list's position at that moment decides which
 * refresh starts. The progress rows are added as a non-selectable header and footer in the
 * constructor, so they exist before any adapter is set. Two flags keep at most one refresh
 * running, and the owner must call the matching ...RefreshComplete when loading ends or no further
 * refresh starts. Every touch still reaches ListView, so normal scrolling is unchanged.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView with pull to refresh: dragging down at the top of the list starts a pull-down refresh,
 * dragging up at its end starts a pull-up (load more) refresh when that is enabled and there is more
 * data. A small progress row shows at the top or end until the matching ...RefreshComplete call.
 */
public abstract class PullToRefreshBase extends ListView {

    /**
     * Told when the user starts a refresh.
     */
    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase);

        void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase);
    }

    private OnRefreshListener onRefreshListener;

    private boolean pullLoadEnabled;

    /**
     * Starts true, so pull-up depends only on pullLoadEnabled until the owner reports there is
     * nothing more to load.
     */
    private boolean hasMoreData = true;

    private boolean pullDownRefreshing;

    private boolean pullUpRefreshing;

    private float downY;

    /**
     * Fixed at construction; both pull directions use the same threshold.
     */
    private final int pullDistance;

    private ProgressBar headerProgress;

    private ProgressBar footerProgress;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold is four touch slops or 48dp, whichever is larger; for example, a 16px slop
        // at density 2 gives max(64, 96) = 96px.
        pullDistance = Math.max(ViewConfiguration.get(context).getScaledTouchSlop() * 4, dp(48));
        headerProgress = addProgressRow(true);
        footerProgress = addProgressRow(false);
    }

    private ProgressBar addProgressRow(boolean header) {
        FrameLayout row = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        // While the spinner is GONE its FrameLayout row measures to zero height, so the row takes
        // no space.
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER);
        params.topMargin = dp(8);
        params.bottomMargin = dp(8);
        row.addView(progressBar, params);
        if (header) {
            // Null data and false keep the row from being selected or clicked as a list item.
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return progressBar;
    }

    /**
     * The view that holds the rows.
     */
    public abstract ListView getRefreshableView();

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Enables pull-up (load more) at the end of the list.
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    /**
     * Whether a pull-up can load more; false stops pull-up refreshes.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Ends a pull-down refresh.
     */
    public void onPullDownRefreshComplete() {
        pullDownRefreshing = false;
        // Only clears this direction's flag and spinner; a pull-up in progress is unaffected.
        headerProgress.setVisibility(View.GONE);
    }

    /**
     * Ends a pull-up refresh.
     */
    public void onPullUpRefreshComplete() {
        pullUpRefreshing = false;
        footerProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down; for example, down at 100 and up at 250
                // gives 150, which starts a pull-down if that exceeds pullDistance and the list is
                // at the top.
                float distance = event.getY() - downY;
                if (distance > pullDistance && isAtTop()) {
                    startPullDown();
                } else if (-distance > pullDistance && isAtEnd()) {
                    startPullUp();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so refresh detection never consumes a touch.
        return super.onTouchEvent(event);
    }

    private void startPullDown() {
        // Ignored while either refresh runs or no listener is set, so repeated gestures do not
        // stack loads.
        if (pullDownRefreshing || pullUpRefreshing || onRefreshListener == null) {
            return;
        }
        pullDownRefreshing = true;
        // The flag and spinner are set before the callback, so a listener that completes at once
        // leaves them cleared.
        headerProgress.setVisibility(View.VISIBLE);
        onRefreshListener.onPullDownToRefresh(this);
    }

    private void startPullUp() {
        // Pull-up also needs load-more enabled and more data reported.
        if (!pullLoadEnabled || !hasMoreData || pullDownRefreshing || pullUpRefreshing
            || onRefreshListener == null) {
            return;
        }
        pullUpRefreshing = true;
        footerProgress.setVisibility(View.VISIBLE);
        onRefreshListener.onPullUpToRefresh(this);
    }

    private boolean isAtTop() {
        // With no child views laid out, the list counts as being at the top.
        if (getChildCount() == 0) {
            return true;
        }
        // At the top only when adapter position 0, the header row, is visible and its top is not
        // above the list's top padding.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isAtEnd() {
        int count = getCount();
        // getCount includes the header and footer rows; with nothing counted or laid out, the end
        // counts as reached.
        if (count == 0 || getChildCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // Position count - 1 is the footer row; the end is reached when its bottom is inside the
        // padded height.
        return getLastVisiblePosition() == count - 1 && last.getBottom() <= getHeight() - getListPaddingBottom();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getResources().getDisplayMetrics());
    }
}
