/*
 * Turns page text into socket bytes and back, choosing hexadecimal or UTF-8 by the type string.
 * Both methods use the same test, so a type that writes hex also reads hex.
 */
package com.huawei.netopen.mobile.sdk.network.socket;

import com.huawei.netopen.common.util.StringUtils;

import java.nio.charset.Charset;

/**
 * Converts between the text a plug-in page sends or reads and the bytes on its socket: type
 * "hex" means the text is hexadecimal, any other type means UTF-8 text.
 */
public final class SocketClientUtil {
    private static final String HEX = "hex";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private SocketClientUtil() {
    }

    /**
     * @param type the data type the page gave
     * @param data the text to send
     * @return the bytes to write
     */
    public static byte[] getByteResult(String type, String data) {
        // The match ignores case, so "HEX" or "Hex" also select hexadecimal; a null type fails the
        // test and falls through to UTF-8.
        if (HEX.equalsIgnoreCase(type)) {
            return StringUtils.hexStringToBytes(data);
        }
        return data.getBytes(UTF_8);
    }

    /**
     * @param type the data type the page gave
     * @param data the bytes read
     * @return the text handed to the page
     */
    public static String getResult(String type, byte[] data) {
        if (HEX.equalsIgnoreCase(type)) {
            return StringUtils.encode(data);
        }
        return new String(data, UTF_8);
    }
}
