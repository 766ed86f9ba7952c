/*
 * Extracts every entry of a zip into a folder through a ZipInputStream, skipping entries whose
 * path would land outside that folder, and can delete the zip afterwards; write copies one entry's
 * bytes into its file.
 */
package com.huawei.netopen.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks plug-in zip files.
 */
public final class ZipUtil {
    private static final String TAG = ZipUtil.class.getName();

    private ZipUtil() {
    }

    /**
     * Unpacks zipPath into targetDir.
     *
     * @param zipPath   the zip file
     * @param targetDir the folder the entries go to
     * @param deleteZip whether the zip file is deleted once unpacked
     * @return whether every entry was unpacked
     */
    public static boolean unzip(final String zipPath, final String targetDir, final boolean deleteZip) {
        boolean success = true;
        File target = new File(targetDir);
        ZipInputStream zis = null;
        try {
            // The trailing separator makes the prefix test exact: with target "/data/p", a file
            // resolving to "/data/p2/x" does not pass.
            String targetPath = target.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry such as "../x" resolves outside the target; it is skipped and the
                // result becomes false, but later entries are still unpacked.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    Logger.error(TAG, "zip entry outside the target folder: " + entry.getName());
                    success = false;
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can arrive without entries for its folders, so the parent folders
                // are made first.
                file.getParentFile().mkdirs();
                write(zis, file);
            }
        } catch (IOException e) {
            Logger.error(TAG, "unzip failed: " + zipPath, e);
            // An IOException ends the whole loop, so entries after the failing one are not
            // unpacked.
            success = false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
        // The zip is deleted whether or not unpacking succeeded; a failed delete is only logged
        // and does not change the result.
        if (deleteZip && !new File(zipPath).delete()) {
            Logger.warn(TAG, "zip file not deleted: " + zipPath);
        }
        return success;
    }

    private static void write(final InputStream in, final File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int read;
            // ZipInputStream.read returns -1 at the end of the current entry, so this copies one
            // entry and leaves the stream open for the next.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
