package com.fenvato.smarthome.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvato.smarthome.common.utils.SecureLog;

import java.lang.reflect.Field;

/**
 * A GridView whose items are reordered by long-pressing and dragging. A translucent snapshot
 * follows the finger in a separate window, and each swap is reported through OnChangeListener; the
 * grid itself never reorders its data.
 */
public class DragGridView extends GridView {
    private static final String logTag = DragGridView.class.getName();
    /**
     * How long a press must be held before it becomes a drag. setDragResponseMS affects later
     * presses only.
     */
    private long dragResponseMs = 1000;
    private boolean isDragging = false;

    private int downX; //the x position of the touch down point
    private int downY; //the y position of the touch down point
    private int moveX; //the x position of the current touch point
    private int moveY; //the y position of the current touch point
    private int touchOffsetX; //the offset between screen coordinates and view coordinates
    private int touchOffsetY;//the offset between screen coordinates and view coordinates
    private int pointOffsetX; // the touch point relative to the left edge of the touched item
    private int pointOffsetY; // the touch point relative to the top edge of the touched item
    private int scrollUpBound; // height of dragGridView/4
    private int scrollDownBound;// height of dragGridView*3/4

    private View dragView = null;
    private int dragPosition; //position of current dragView
    private Vibrator vibrator;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private Bitmap dragBitmap;
    private int statusBarHeight;
    private ImageView dragImageView;
    private Handler handler = new Handler();

    /**
     * Fires after dragResponseMs unless an up or a move off the pressed item removes it first. It
     * uses the bitmap and offsets captured on ACTION_DOWN.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            //long click to start drag
            isDragging = true;
            vibrator.vibrate(50);
            if (dragView != null) {
                dragView.setVisibility(View.INVISIBLE);//hide dragView
            }
            showDragImage(dragBitmap, downX, downY);
        }
    };
    /**
     * Auto-scroll loop. It reposts itself every 25 ms while the finger is in the top or bottom
     * quarter, and stops itself once the finger is back in the middle band.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int scrollHeight = 0;
            // Placing the dragged item 50 px higher than its current top scrolls the content
            // toward later rows. The +50 near the top does the reverse.
            if (moveY > scrollDownBound) {
                scrollHeight = -50;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < scrollUpBound) {
                scrollHeight = 50;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                scrollHeight = 0;
                handler.removeCallbacks(scrollRunnable);
            }
            // Rechecking on every tick lets items that scroll under a still finger be swapped too.
            updateTargetPosition(moveX, moveY); //update target position

            // The child index is the adapter position minus the first visible position. It is null
            // when the item is off screen, and then no scroll is issued.
            View scrollPositionView = getChildAt(dragPosition - getFirstVisiblePosition());
            if (scrollPositionView != null) {
                smoothScrollToPositionFromTop(dragPosition, scrollPositionView.getTop() + scrollHeight);// scroll to new position
            }
        }
    };
    private OnChangeListener listener;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * Shows a floating, translucent copy of the dragged item at the touch point.
     */
    private void showDragImage(Bitmap bitmap, int downX, int downY) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;// top left

        // The finger's offset inside the item keeps the snapshot's corner where the item's corner
        // was, and the touch offsets convert view to screen coordinates. Example: down (120,80),
        // item corner (100,60), raw (130,300), status bar 50 gives x = 120-20+10 = 110, y =
        // 80-20+220-50 = 230.
        dragLayoutParams.x = downX - pointOffsetX + touchOffsetX;  // dragview x's coordinate
        dragLayoutParams.y = downY - pointOffsetY + touchOffsetY - statusBarHeight;// dragview y's coordinate

        dragLayoutParams.alpha = 0.55f;
        dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not touchable, so move and up events keep reaching the grid instead of the snapshot.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, dragLayoutParams);
    }

    /**
     * The context must be an Activity, or the cast throws. If the visible frame's top is 0, the
     * height is read from the platform dimension by reflection; if that fails, 0 is returned.
     */
    private static int getStatusBarHeight(Context context) {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field;
                field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException |
                    IllegalArgumentException | NoSuchFieldException e) {
                SecureLog.debugThrowable(logTag, "", e);
            }
        }
        return statusBarHeight;
    }

    /**
     * Hit test in this grid's coordinates, with edges inclusive.
     */
    private boolean isInView(View view, int touchPointX, int touchPointY) {
        int left = view.getLeft();
        int top = view.getTop();
        return touchPointX >= left && touchPointX <= left + view.getWidth()
                && touchPointY >= top && touchPointY <= top + view.getHeight();
    }

    /**
     * Uses the same offset formula as showDragImage, then checks for a swap and starts the
     * auto-scroll loop.
     */
    private void onDragMove(int moveX, int moveY) {
        dragLayoutParams.x = moveX - pointOffsetX + touchOffsetX;  //new dragview x's coordinate
        dragLayoutParams.y = moveY - pointOffsetY + touchOffsetY - statusBarHeight; //new dragview y's coordinate
        windowManager.updateViewLayout(dragImageView, dragLayoutParams);
        //Update target position
        updateTargetPosition(moveX, moveY);
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable); // post handler,start animation scroll
    }

    /**
     * Makes every visible child visible again, since the item under the finger was hidden during
     * the drag.
     */
    private void endDrag() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                view.setVisibility(View.VISIBLE);  // set the Item to visible
            }
        }
        removeDragImage();
    }

    private void updateTargetPosition(int moveX, int moveY) {
        int position = pointToPosition(moveX, moveY);//get current touch point item'position
        // INVALID_POSITION means the finger is in a gap or outside any item, so nothing changes.
        if (position != dragPosition && position != INVALID_POSITION) {
            //if it is at new position
            View dragView = getChildAt(position - getFirstVisiblePosition());
            View lastView = getChildAt(dragPosition - getFirstVisiblePosition());
            // Visibility is only swapped when both items are on screen, but the swap is still
            // reported.
            if (dragView != null && lastView != null) {
                dragView.setVisibility(View.INVISIBLE);
                lastView.setVisibility(View.VISIBLE);
            }
            //trigger swap for two position
            if (listener != null) {
                // Called with the old position first. dragPosition becomes the new one only
                // afterwards.
                listener.onItemSwap(dragPosition, position);
            }
            dragPosition = position;
        }
    }

    private void removeDragImage() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Armed on every down, and cancelled by an up or by moving off the pressed item.
                handler.postDelayed(longPressRunnable, dragResponseMs);//if hold time too long,it is a drag
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragPosition = pointToPosition(downX, downY);// get drag item position
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    handler.removeCallbacks(longPressRunnable);
                    return super.dispatchTouchEvent(ev);
                }
                //get drag item
                dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                if (dragView != null) {
                    pointOffsetY = downY - dragView.getTop();//positive number
                    pointOffsetX = downX - dragView.getLeft();//offset from the item's left edge
                    touchOffsetY = (int) (ev.getRawY() - downY); //窗口坐标和view里坐标(包括标题栏与状态栏)相距的绝对距离
                    touchOffsetX = (int) (ev.getRawX() - downX);//窗口和view里坐标相距的绝对距离，同一个坐标系。
                    // Thresholds for scrollRunnable. For example, a height of 800 gives 200 and
                    // 600.
                    scrollUpBound = getHeight() / 4; // above this, scroll toward the top
                    scrollDownBound = getHeight() * 3 / 4; // below this, scroll toward the bottom

                    dragView.setDrawingCacheEnabled(true);
                    // Copied with createBitmap so the snapshot outlives destroyDrawingCache.
                    dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());//snapshot of the drag item
                    dragView.destroyDrawingCache();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                if (isDragging) {
                    endDrag();
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up before the hold time cancels the long press, so a tap never starts a drag.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (dragView != null && !isInView(dragView, x, y)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only after the long press has fired and the snapshot exists. Otherwise normal GridView
        // scrolling and clicks apply.
        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    onDragMove(moveX, moveY); //sliding drag
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag();//touch up, end drag
                    isDragging = false;
                    break;
            }
            return true; // consume the event while dragging
        }
        return super.onTouchEvent(ev);
    }

    public void setDragResponseMS(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onItemSwap(int first, int second);
    }
}
