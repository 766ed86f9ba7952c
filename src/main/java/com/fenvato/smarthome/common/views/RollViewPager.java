/*
 * Auto-advancing ViewPager: startAutoScroll posts a task that moves one page forward after 4000 ms
 * and then reposts itself while setViewsize holds more than one view. Every touch event except
 * ACTION_UP clears pending posts; ACTION_UP schedules the next advance 4000 ms later.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager
 */
public class RollViewPager extends ViewPager {
    private Handler handler = new Handler();
    private AutoScrollTask autoScrollTask;// 定时任务
    private Context context;
    private int viewSize;

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTask();
    }

    private void initTask() {
        autoScrollTask = new AutoScrollTask();
    }

    /**
     * Defaults to 0, which makes both startAutoScroll and the task do nothing, so set it before
     * starting.
     */
    public void setViewsize(int viewSize) {
        this.viewSize = viewSize;
    }

    class AutoScrollTask implements Runnable {
        @Override
        public synchronized void run() {
            if (viewSize > 1) {
                setCurrentItem(getCurrentItem() + 1);
                startAutoScroll();
            }
        }
    }

    public void startAutoScroll() {
        if (getAdapter() == null) {
            return;
        }


        if (viewSize > 1) {
            // Removing the task first keeps repeated calls from stacking several tasks on the
            // handler.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 4000);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(autoScrollTask, 4000);
                break;
            default:
                // This includes ACTION_CANCEL, which leaves paging stopped until startAutoScroll
                // is called again.
                handler.removeCallbacksAndMessages(null);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears pending posts so the task stops running once the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
