/*
 * Reports whether any of a set of runtime permissions is currently denied to the app, keeping the
 * application context so no activity is retained.
 */
package com.fenvato.smarthome.common.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查工具类
 */

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stops at the first denied permission; with no arguments it returns false.
     */
    public boolean isAnyPermissionMissing(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
