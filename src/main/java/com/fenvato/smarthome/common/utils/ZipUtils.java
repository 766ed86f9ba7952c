/*
 * Writes zip archives either from files and directories on disk or from images re-encoded as JPEG.
 * Both public methods open the destination through createZipOutputStream, write entries and close
 * the stream in finally. Directories are walked by zipRecursive, which names entries by their path
 * relative to each source's parent. IO failures are logged and reported as false instead of
 * thrown.
 */
package com.fenvato.smarthome.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private static final String TAG = ZipUtils.class.getName();

    private ZipUtils() {
    }

    /**
     * 压缩文件
     *
     * @param srcPaths     压缩文件路径列表
     * @param destFilePath 压缩后的文件路径
     * @return 压缩结果
     */
    public static boolean zipFiles(List<String> srcPaths, String destFilePath) {

        // A null stream means the destination could not be opened, so nothing is written and false
        // is returned.
        ZipOutputStream zipOutputStream = createZipOutputStream(destFilePath);
        if (zipOutputStream == null) {
            return false;
        }
        try {
            for (String f : srcPaths) {
                File inputFile = new File(f);
                // Missing sources are skipped silently, so the result can be true with fewer
                // entries than paths.
                if (inputFile.exists()) {
                    // Splitting into parent and name makes entry names start at the source's own
                    // name. For example, /sdcard/logs gives entries such as logs/a.txt.
                    zipRecursive(inputFile.getParent(), inputFile.getName(), zipOutputStream);
                }
            }
        } catch (IOException e) {
            // Any IOException stops the loop and gives false; the partly written archive stays on
            // disk.
            SecureLog.error(TAG, "");
            return false;
        } finally {
            // Closing the stream also writes the zip's central directory, which is needed before
            // the archive can be read.
            FileUtils.closeQuietly(zipOutputStream);
        }
        return true;
    }

    /**
     * 生成压缩文件输出流
     */
    private static ZipOutputStream createZipOutputStream(String destFileName) {
        File out = new File(destFileName);
        // A failed mkdirs is only logged; opening the file below decides the outcome.
        if (out.getParentFile() != null && !out.getParentFile().exists() && !out.getParentFile().mkdirs()) {
            SecureLog.error(TAG, "zipFile mkdirs failure");
        }
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(out));
        } catch (FileNotFoundException e) {
            // Returns null when the file cannot be opened, and both callers treat null as failure.
            SecureLog.debugThrowable(TAG, "zip file not found", e);
        }
        return zipOutputStream;
    }

    /**
     * baseFilePath stays fixed during recursion while fileName grows, so each entry name is the
     * path relative to the base.
     */
    private static void zipRecursive(String baseFilePath, String fileName, ZipOutputStream zipOutputStream) throws IOException {
        File file = new File(baseFilePath + File.separator + fileName);
        if (file.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                ZipEntry zipEntry = new ZipEntry(fileName);
                zipOutputStream.putNextEntry(zipEntry);
                int len;
                // Copies the file into the entry in chunks of up to 1024 bytes until read returns
                // -1.
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, len);
                }
                zipOutputStream.closeEntry();
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
        } else {
            // list() returns null when the path is not a readable directory. That case and an
            // empty directory are only logged, so empty directories produce no entry.
            String[] fileList = file.list();
            if (fileList == null) {
                SecureLog.error(TAG, "zip failed.");
            } else if (fileList.length <= 0) {
                SecureLog.error(TAG, "zip Empty.");
            } else {
                for (String f : fileList) {
                    // Recurses with the child's relative name, so depth is limited only by the
                    // directory tree.
                    zipRecursive(baseFilePath, fileName + File.separator + f, zipOutputStream);
                }
            }
        }
    }

    public static boolean zipBitmaps(List<String> srcPaths, String destFilePath) {
        boolean isOk = true;
        ZipOutputStream zipOutputStream = createZipOutputStream(destFilePath);
        if (zipOutputStream == null) {
            return false;
        }
        try {
            for (String f : srcPaths) {
                File inputFile = new File(f);
                // A null bitmap is skipped without changing the result.
                Bitmap bm = BitmapUtils.loadBitmap(f);
                if (bm != null) {
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    // Every image is re-encoded as JPEG at quality 100 whatever its source format,
                    // but the entry keeps the source file name, so a .png source gives a JPEG
                    // entry named .png.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);
                    try {
                        // Entry names are bare file names, so two sources with the same name in
                        // different folders give a duplicate entry. putNextEntry then throws
                        // ZipException, which ends the loop with false.
                        zipOutputStream.putNextEntry(new ZipEntry(inputFile.getName()));
                        zipOutputStream.write(byteArray.toByteArray());
                        zipOutputStream.closeEntry();
                    } finally {
                        FileUtils.closeQuietly(byteArray);
                    }
                }
            }
        } catch (IOException e) {
            SecureLog.error(TAG, "");
            isOk = false;
        } finally {
            FileUtils.closeQuietly(zipOutputStream);
        }
        return isOk;
    }
}
