package com.fenvato.smarthome.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 自动调整界面内容大小，以适应软键盘
 */
public class SoftKeyboardResizer {

    /**
     * Provides a reference for the content view.
     */
    private View contentView;

    /**
     * This variable is just used to check if the height
     * of the content view has changed after a global
     * layout event. It will be compared to the result
     * given by getVisibleHeight() to estimate if the keyboard
     * state has changed.
     */
    private int lastVisibleHeight;

    /**
     * Layout params of the content view, whose height is adjusted.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * A static accessor which solely exists to instantiate the
     * SoftKeyboardResizer class so that it has access to the
     * Activity Object.
     *
     * @param activity The Activity whose main content view should
     *                 be resized to avoid the soft keyboard.
     */
    public static void attach(final Activity activity) {
        // The instance is kept alive only by the layout listener it registers, and nothing is
        // returned, so it cannot be detached.
        new SoftKeyboardResizer(activity);
    }

    /**
     * Constructor used to instantiate a SoftKeyboardResizer object
     * that will assume control of automatically resizing the
     * main content view of a desired Activity to avoid having
     * the soft keyboard shown for an EditText obscure other
     * UI elements.
     *
     * @param activity The Activity whose main content view should be
     *                 resized to avoid the soft keyboard.
     */
    private SoftKeyboardResizer(final Activity activity) {
        // Call after setContentView: android.R.id.content must be a FrameLayout whose first child
        // exists, or the lookups below fail.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        // Read once and then changed in place on every resize; the cast relies on the FrameLayout
        // parent.
        contentLayoutParams = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
    }

    /**
     * Resizes the main content view to the visible area while the
     * soft keyboard is shown, and back to the full height when it
     * is hidden.
     */
    private void adjustContentHeight() {
        // Example: root 1920, visible 1080 gives a difference of 840, which is more than 480, so
        // the height becomes 1080. With visible 1800 the difference is 120, so the height returns
        // to 1920.
        int heightDifference;
        // Get the height of the currently visible area.
        int currentVisibleHeight = getVisibleHeight();

        // Determine if the current visible height is any different
        // to the last visible height.
        if (currentVisibleHeight != lastVisibleHeight) {
            // Calculate the difference between what is visible on the
            // screen and the root view's height.
            heightDifference = contentView.getRootView().getHeight() - currentVisibleHeight;

            // If the height difference is more than a quarter the length
            // of the screen, then it can be assumed the keyboard is visible.
            if (heightDifference > (contentView.getRootView().getHeight() / 4)) {
                // Set the parent view to be the height of the visible area.
                contentLayoutParams.height = contentView.getRootView().getHeight() - heightDifference;
            } else {
                // Keyboard is not visible.
                contentLayoutParams.height = contentView.getRootView().getHeight();
            }

            // requestLayout triggers another global layout. lastVisibleHeight keeps that pass from
            // resizing again while the visible height is unchanged.
            contentView.requestLayout();
            // Update the last known visible height so the next global layout
            // has something to compare with.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * This calculates the height that is currently being used for
     * the visible part of the application.
     *
     * @return int Returns the height of the visible display frame.
     */
    private int getVisibleHeight() {
        Rect visibleArea = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleArea);
        // The visible frame excludes the status bar, so it is below the root height even with no
        // keyboard; hence the quarter-screen threshold.
        return (visibleArea.bottom - visibleArea.top);
    }
}
