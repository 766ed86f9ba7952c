/*
 * Holds static string helpers for blank checks, placeholder filling, number parsing, hex
 * conversion and MAC formatting. isEmpty treats whitespace-only text as empty, and the other
 * helpers here build on it.
 */
package com.huawei.netopen.common.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String Utility class. Provides common methods for Strings data
 *
 */
public final class StringUtils {

    private static final String logTag = StringUtils.class.getName();

    private StringUtils() {
    }

    /**
     * check whether the string is empty
     *
     * @param value string to be checked
     * @return true if empty otherwise false
     */
    public static boolean isEmpty(final String value) {
        // Trims before testing, so "  " counts as empty.
        return (value == null || value.trim().isEmpty());
    }

    /**
     * get the specified parameters of the corresponding string
     *
     * @param i18nResKey the parameters
     * @return the specified string
     */
    public static String getI18nString(String i18nResKey, String[] params) {
        // Replaces "{0}", "{1}" and so on in order: "Hi {0}, {1}" with ["A","B"] gives "Hi A, B".
        // Because passes run in sequence, a parameter containing "{1}" is itself replaced by a
        // later pass.
        if (!isEmpty(i18nResKey) && params.length > 0) {
            for (int pos = 0; pos < params.length; pos++) {
                i18nResKey = i18nResKey.replace("{" + pos + "}", params[pos]);
            }
        }

        return i18nResKey;

    }

    /**
     * get the string value and if the string is null then return empty string
     *
     * @param value string
     * @return string or empty string is the string is null
     */
    public static String getValue(final String value) {
        return value == null ? "" : value;
    }

    /**
     * convert string to integer
     *
     * @param value        string to be converted
     * @param defaultValue default if the string is null or invalid
     * @return integer or default value
     */
    public static int str2int(final String value, final int defaultValue) {
        // Integer.parseInt does not trim, so " 5" as well as "12a" returns defaultValue.
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Encode byte array to readable string.
     *
     * @param raw byte array
     * @return encoded string
     */
    public static String encode(final byte[] raw) {
        if (raw == null) {
            return "";
        }
        // Each byte yields two uppercase hex characters, so the capacity is exact.
        final StringBuilder outputBuilder = new StringBuilder(raw.length * 2);
        for (int pos = 0; pos < raw.length; pos++) {
            // The masks split a byte into its high and low nibble even when it is negative: 0xAB
            // gives 'A' then 'B'.
            outputBuilder.append("0123456789ABCDEF".charAt((raw[pos] & 0xF0) >> 4));
            outputBuilder.append("0123456789ABCDEF".charAt((raw[pos] & 0x0F) >> 0));
        }
        return outputBuilder.toString();

    }

    /**
     * convert hex string to byte
     *
     * @param hexString hex string
     * @return byte
     */
    public static byte[] hexStringToBytes(String hexString) {
        // hexString must not be null; uppercasing first lets lowercase input work, and with an odd
        // length the last character is ignored.
        hexString = hexString.toUpperCase(Locale.getDefault());
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] dataBytes = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            // Each pair of characters forms one byte: "1F" gives 1 << 4 | 15 = 31.
            dataBytes[pos] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos * 2]) << 4 | "0123456789ABCDEF"
                    .indexOf(hexChars[pos * 2 + 1]));
        }
        return dataBytes;
    }

    /**
     * format string to long
     *
     * @param str string
     * @return formatted long value
     */
    public static long fomartStrToLong(final String str) {
        try {
            // Blank or unparseable input returns 0; Long.valueOf does not trim, so "12 " also
            // gives 0.
            if (!isEmpty(str)) {
                return Long.valueOf(str);
            }
        } catch (NumberFormatException e) {
            Logger.debug(logTag, "");
        }
        return 0;
    }

    /**
     * check a string is Numeric
     *
     * @param src string to be checked.
     * @return true if it is number else false
     */
    public static boolean isNumeric(final String src) {
        // Accepts an optional leading minus and digits only, with no length limit, so a true
        // result does not mean the value fits in an int.
        return !isEmpty(src) && Pattern.compile("-?[0-9]*").matcher(src).matches();
    }

    /**
     * format mac address
     *
     * @param mac address
     * @return uppercase value after removing ":"
     */
    public static String formatMac(final String mac) {
        // Removes colons and uppercases: "aa:bb:cc" becomes "AABBCC"; blank input gives "".
        return isEmpty(mac) ? "" : mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
    }

    /**
     * check String is null or empty
     *
     * @param string string to be checked
     * @return true if empty or equal to "null" ignoring case
     */
    public static boolean isNull(String string) {
        // Also treats the literal text "null" in any case as empty, such as "NULL".
        return isEmpty(string) || "null".equalsIgnoreCase(string);
    }

}
