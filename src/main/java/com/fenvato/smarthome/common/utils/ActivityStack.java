/*
 * Keeps a static stack of activities that callers push and remove; ActivityUtils reads its top as
 * the current activity.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> stack = new Stack<>();
    public static Activity currentActivity;

    public static void push(Activity activity) {
        stack.push(activity);
    }

    public static void remove(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Returns the stack object itself, so callers see later pushes and removals.
     */
    public static Stack<Activity> getStack() {
        return stack;
    }
}
