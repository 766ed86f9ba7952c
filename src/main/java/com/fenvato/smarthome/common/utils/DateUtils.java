/*
 * Static helper that turns epoch milliseconds into a day string.
 */
package com.fenvato.smarthome.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for file lists: a millisecond time as yyyy-MM-dd (the CameraFileBean date form).
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * The day of the given millisecond time, as yyyy-MM-dd.
     */
    public static String formatDate(Long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the day is
        // taken in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(time));
    }
}
