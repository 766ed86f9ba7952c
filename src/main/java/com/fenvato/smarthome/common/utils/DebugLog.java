/*
 * Thin wrappers over Android Log under one fixed tag; with level at its initial DEBUG, both the
 * info and error checks pass and write.
 */
package com.fenvato.smarthome.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class DebugLog {
    private static String tag = "lazh";

    private static int level = Log.DEBUG;

    private static long lastTime = 0L;

    private static final Object lock = new Object();

    public static void info(String msg) {
        if (level <= Log.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void error(Throwable t) {
        if (level <= Log.WARN) {
            Log.e(tag, "", t);
        }
    }

}
