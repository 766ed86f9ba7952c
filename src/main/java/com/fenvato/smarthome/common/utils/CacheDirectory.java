/*
 * Resolves and creates a picture cache folder and maps cache keys to file names inside it. The
 * constructor picks the storage root once, and getCacheFile recreates the folder if it has since
 * been removed. Both path methods name a file by the key's hashCode passed through TextSanitizer.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirectory
{
    private String cacheRoot;
    private File cacheDir;
    private static final String TAG = CacheDirectory.class.getName();

    public CacheDirectory(Context appContext)
    {
        // Uses external app storage under Downloads when it is mounted or not removable, and the
        // internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())
            this.cacheRoot = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        else
            this.cacheRoot = appContext.getFilesDir().getPath();

        this.cacheDir = new File(cacheRoot + File.separator + "pictures" + "/userCache");
        if (!cacheDir.exists())
        {
            boolean mkdirs = cacheDir.mkdirs();
            SecureLog.debug("cacheDir.mkdirs();", "cacheDir.mkdirs();=" + mkdirs);
        }
    }

    /**
     * Obtain the cache directory path
     *
     * @return Cache directory path
     */
    public String getCacheDirPath()
    {
        return cacheDir.getAbsolutePath();
    }

    public File getCacheFile(final String key)
    {
        if (!cacheDir.exists())
        {
            boolean mkdirs = cacheDir.mkdirs();
            SecureLog.debug(TAG, "cacheDir.mkdirs() result = " + mkdirs);
        }
        // Equal keys always give the same file name. For example, a key whose hashCode is 42 maps
        // to TextSanitizer's form of "42".
        String fileName = TextSanitizer.sanitize(String.valueOf(key.hashCode()));
        return new File(cacheDir, fileName);
    }

    public String getFileAbsolutePath(String cacheDir, String key)
    {
        // Builds the same hashed name under the directory passed in rather than this cache folder,
        // and does not create that directory.
        String path =  cacheDir+"/"+TextSanitizer.sanitize(String.valueOf(key.hashCode()));
        SecureLog.debug(TAG, "<getFileAbsolutePath> path = "+path);
        return path;
    }
}
