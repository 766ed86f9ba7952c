/*
 * Stateless helpers for the storage code: readData passes straight through to the common FileUtil,
 * subarray clips its bounds rather than throwing, getFileName keeps the text after the last "/",
 * and getThumbnail reads one video frame and then scales it.
 */
package com.huawei.amazon.s3.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.util.Arrays;

/**
 * File helpers of the S3 functions: whole-file reads, array slices, key names and video
 * thumbnails.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Reads the whole file; an unreadable file gives an empty array.
     */
    public static byte[] readData(File file) {
        return com.huawei.netopen.common.util.FileUtil.readData(file);
    }

    /**
     * Returns the bytes from start (inclusive) to end (exclusive), with both bounds kept inside
     * the array.
     */
    public static byte[] subarray(byte[] array, int start, int end) {
        // Clipping means out-of-range bounds never throw: for a 10-byte array, start -2 and end 20
        // copy all 10 bytes, while start 5 and end 3 give an empty array.
        int from = Math.max(start, 0);
        int to = Math.min(end, array.length);
        if (to <= from) {
            return new byte[0];
        }
        return Arrays.copyOfRange(array, from, to);
    }

    /**
     * Returns the last segment of a "/"-separated path; a folder key ending in "/" gives the
     * folder's name.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only one trailing "/" is dropped, so "a/b/" gives "b"; with no "/" at all lastIndexOf is
        // -1 and the whole string comes back.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /**
     * Makes a width x height thumbnail of a local video, kind being a
     * MediaStore.Video.Thumbnails kind; null when no frame can be read.
     */
    public static Bitmap getThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales and center-crops to the requested size, and
        // OPTIONS_RECYCLE_INPUT frees the full-size frame once the copy is made.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
