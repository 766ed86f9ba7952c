/*
 * Turns Base64 text into a Bitmap and back, writes bitmaps to files, and frees bitmap memory. Both
 * conversions use the byte-array methods of Base64Util, so its enable switch has no effect here.
 * bitmapToString lowers JPEG quality step by step to keep the result near 200 KB. saveBitmap
 * writes PNG data to a path and always hands the stream to FileUtil for closing.
 */
package com.huawei.netopen.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap getImage(String base64Data) {
        byte[] decodedString = Base64Util.decode(base64Data);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // decodeByteArray gives null for bytes it cannot decode; that null is logged and returned
        // to the caller.
        if (decodedByte == null) {
            Logger.debug(BitmapUtil.class.getName(), "bitmap is null.");
        }
        return decodedByte;
    }

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
        // Quality starts at 100 and drops by 10 while the output is over 200 KB, using integer
        // division, so 204,799 bytes counts as 199 KB and passes. At most eleven encodings run
        // (100 down to 0), and after quality 0 the loop stops whatever the size.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 200 && options > 0) {
            options -= 10;
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
        }
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        return Base64Util.encode(imageBytes);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                //将Bitmap以流方式写入本地的PNG文件
                File f = new File(fileName);
                // An existing file is reused and overwritten by FileOutputStream; a missing one
                // must first be created successfully.
                if (f.exists() || f.createNewFile()) {
                    fos = new FileOutputStream(f);
                    // PNG is lossless, so the encoder ignores the quality value 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } else {
                    Logger.error("BitmapUtil.saveBitmap", "error to create file.");
                }

            } catch (FileNotFoundException e) {
                Logger.error("BitmapUtil.saveBitmap", "file not found.");
            } catch (IOException e) {
                Logger.error("BitmapUtil.saveBitmap", "IOException", e);
            } finally {
                // Runs on success and on every caught failure; fos is still null if the file could
                // not be opened.
                FileUtil.closeIoStream(fos);
            }
        } else {
            Logger.warn("BitmapUtil.saveBitmap", "bitmap is null");
        }

    }
}
