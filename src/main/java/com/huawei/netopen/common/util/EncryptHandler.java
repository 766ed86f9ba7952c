/*
 * Hashes a string with a named MessageDigest algorithm and returns hex, turning a lookup or
 * encoding failure into an empty string plus a log entry.
 */
package com.huawei.netopen.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of text.
 */
public final class EncryptHandler {
    private static final String TAG = EncryptHandler.class.getName();

    private EncryptHandler() {
    }

    /**
     * @param text      the text, taken as UTF-8
     * @param algorithm a MessageDigest algorithm, e.g. "SHA-256"
     * @return the digest as lowercase hex, or "" when the algorithm is unknown
     */
    public static String encrypt(final String text, final String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // A fresh MessageDigest is made on every call, so concurrent calls share no digest
            // state; a null text is not handled and throws NullPointerException.
            return SecurityUtils.bytesToHexString(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "NoSuchAlgorithmException: " + algorithm);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        }
        // A real digest always gives at least one hex digit, so an empty string only ever marks
        // failure.
        return "";
    }
}
