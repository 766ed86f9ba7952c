/*
 * Wraps Closeable.close so callers can close inside a finally block without a second try.
 */
package com.huawei.netopen.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and cursors, logging instead of throwing.
 */
public final class IOUtils {
    private static final String TAG = IOUtils.class.getName();

    private IOUtils() {
    }

    /**
     * Closes the closeable; null is ignored.
     */
    public static void close(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // The IOException is logged and dropped, so a failing close never hides an exception
            // already leaving the caller's try block.
            closeable.close();
        } catch (IOException e) {
            Logger.error(TAG, "close failed", e);
        }
    }
}
