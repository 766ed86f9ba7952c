/*
 * Classifies account strings with two precompiled patterns; a null value is neither a phone number
 * nor an email address.
 */
package com.huawei.netopen.common.util;

import java.util.regex.Pattern;

/**
 * Tells which kind of account a string is.
 */
public final class MatchUtil {
    /**
     * An optional leading "+" and then 7 to 15 digits only: "+1234567" matches, "123-4567" does
     * not.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{7,15}$");

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private MatchUtil() {
    }

    public static boolean isPhone(final String value) {
        return value != null && PHONE.matcher(value).matches();
    }

    public static boolean isEmail(final String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
