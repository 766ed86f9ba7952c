/*
 * Reads package metadata through the context held by ResourceUtils. If that context is not set
 * yet, or the package can't be found, the result is null rather than an exception.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static PackageInfo getPackageInfo(String packageName) {

        PackageInfo packageInfo = null;
        Context context = ResourceUtils.getContext();
        if (context != null) {
            // A blank name means this app's own package.
            if (CommonUtils2.isBlank(packageName)) {
                packageName = context.getPackageName();
            }
            PackageManager packageManager = context.getPackageManager();
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept
                // their data. A missing package is logged and gives null.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error(e);
            }
        }

        return packageInfo;
    }

    /**
     * Returns null whenever getPackageInfo cannot find this app's package info.
     */
    public static String getVersionName() {

        PackageInfo packageInfo = PackageUtils.getPackageInfo(null);
        String versionName = null;
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }
}
