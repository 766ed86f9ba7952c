/*
 * Converts between bytes or UTF-8 text and Base64 strings using NO_WRAP, so the output never
 * contains line breaks. The String-based encode and decodeToString obey a shared static switch,
 * and when it is off they return their input unchanged. The byte-array encode and decode ignore
 * that switch and always convert.
 */
package com.huawei.netopen.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class Base64Util {
    private static final String tag = Base64Util.class.getSimpleName();
    private Base64Util() {
    }

    /**
     * Process-wide flag read only by the String overloads; setBase64Enable changes it for every
     * caller at once.
     */
    private static boolean enabled = true;

    public static void setBase64Enable(boolean isEnabled) {
        Base64Util.enabled = isEnabled;
    }

    public static String encode(byte[] buffer) {
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public static String encode(String data) {
        String ret = data;
        if(enabled) {
            byte[] bytes = null;
            try {
                bytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(tag, String.valueOf(e));
            }
            ret = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return ret;
    }

    public static byte[] decode(String data) {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        return bytes;
    }

    public static String decodeToString(String data) {
        // With the switch off the Base64 text is handed back as-is, so callers get encoded text
        // rather than decoded text.
        String ret = data;
        if(enabled) {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            ret = new String(bytes, Charset.forName("UTF-8"));
        }
        return ret;
    }
}
