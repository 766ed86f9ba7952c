/*
 * Two unrelated static helpers: one reads the framework's status_bar_height dimension, and the
 * other scans the running process list for a name.
 */
package com.fenvato.smarthome.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Status bar height (for top padding under the translucent status bar) and a process-alive check.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Height of the system status bar in pixels; 0 when the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, and the check below
        // turns that into a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // The dimension is converted to whole pixels for the current density.
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * True when a running process of this device is named processName (the main process of an app
     * is named after its package).
     */
    public static boolean isAppAlive(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated like an empty one, so the result is false.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Exact, case-sensitive name match; the first hit ends the scan.
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
