/*
 * Maps a function-component string to a fixed tab position, comparing without regard to case.
 */
package com.fenvato.smarthome.common.entity;

public class TabUtils {
    /**
     * Example: "device_list" returns 2; null or any unmatched string falls through to -1, because
     * equalsIgnoreCase on a literal returns false for null.
     */
    public static int indexOfTab(String functionComponent) {
        if ("HOME_NETWOEK".equalsIgnoreCase(functionComponent)) {
            return 0;
        } else if ("APP".equalsIgnoreCase(functionComponent)) {
            return 1;
        } else if ("DEVICE_LIST".equalsIgnoreCase(functionComponent)) {
            return 2;
        } else if ("WIDGET".equalsIgnoreCase(functionComponent)) {
            return 3;
        } else if ("APP_STORE".equalsIgnoreCase(functionComponent)) {
            return 4;
        } else if ("HARDWARE_STORE".equalsIgnoreCase(functionComponent)) {
            return 5;
        } else {
            return -1;
        }
    }
}
