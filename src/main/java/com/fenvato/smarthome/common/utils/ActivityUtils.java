/*
 * Reports the class name of the activity on top of ActivityStack, and whether that activity is the
 * dialog activity.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity的工具类
 */
public final class ActivityUtils {
    private static final String TAG = ActivityUtils.class.getName();

    private ActivityUtils() {}

    /**
     * 获取当前运行的Activity名称
     * 
     * @param context
     * @return
     */
    public static String getCurrentActivityName(Context context) {
        String acvitityName = "";

        Stack<Activity> activities = ActivityStack.getStack();
        // An empty stack gives an empty name; the context argument is never read.
        if (activities.size() > 0) {
            Activity activity = activities.peek();
            acvitityName = activity.getClass().getName();

            SecureLog.debug("", "current activity name : " + acvitityName);
        }

        return acvitityName;
    }

    /**
     * 判断当前运行的Activity是否为DialogActivity
     *
     * @param context
     * @return
     */
    public static boolean isDialogActivity(Context context) {
        String acvitityName = getCurrentActivityName(context);

        // Compares the fully qualified class name, so moving or renaming DialogActivity would stop
        // this from matching.
        return "com.fenvato.smarthome.module.home.DialogActivity".equals(acvitityName);
    }
}
