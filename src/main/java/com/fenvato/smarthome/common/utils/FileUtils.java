/*
 * Storage helpers for the app. They copy files with an MD5 check, build collision-free names in a
 * download folder, and locate the app's root, camera, screenshot and thumbnail folders, mostly
 * under a "linkhome" directory on external storage when it is mounted. They also delete screenshot
 * trees, list mounted volumes by reflection on StorageManager, and split a path into display
 * labels. Several methods chain: resolveFilePath uses getDownloadPath, which uses getAppRootPath,
 * and saveBitmap uses createScreenshotDir and getScreenshotPath. Failures are logged through
 * SecureLog rather than thrown, except in createScreenshotDir's signature.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.storage.entity.StorageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件操作工具类
 */
public class FileUtils
{
    
    /**
     * SecureLog replaces the tag it is given with the caller's class name and line whenever it can
     * read the stack, so this string only matters in that fallback.
     */
    private static final String TAG = FileUtils.class.getName();
    
    /**
     * A null argument is ignored, and an IOException from close is logged, not rethrown, so this
     * can run in finally blocks on streams that were never opened or were already closed.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                SecureLog.error(TAG, "close fail.");
            }
        }
    }
    
    /**
     * 
     * <p>
     * Title: 使用BufferedInputStream 和 BufferedOutputStream 进行文件copy，并以MD5校验结果
     * </p>
     * @param src 源文件路径
     * @param dst 目标文件路径
     * @return 复制成功且校验一致时返回true
     */
    public static boolean copyFile(String src, String dst)
    {
        // Stays false on every early exit; only the path that finishes the copy and finds matching
        // hashes sets it to true.
        boolean result = false;
        
        // A blank source or destination returns false before any stream is opened, so nothing is
        // created or truncated.
        if (src == null || src.isEmpty())
        {
            SecureLog.error(TAG + "--639", "src is null");
            return result;
        }
        
        if (dst == null || dst.isEmpty())
        {
            SecureLog.error(TAG + "--645", "dst is null");
            return result;
        }
        
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        File dstFile = null;
        File srcFile = null;
        
        try
        {
            // Streams open in order; if the destination cannot be opened, the source stream is
            // already open and is released by the finally block.
            fis = new FileInputStream(src);
            bis = new BufferedInputStream(fis);
            fos = new FileOutputStream(dst);
            bos = new BufferedOutputStream(fos);
            
            // The loop writes exactly readNum bytes per pass, so a 2.5 MiB file takes reads of 1
            // MiB, 1 MiB and 0.5 MiB, and then -1 ends it.
            final int N = 1024 * 1024; // 每次读取1M的字节，然后写入到缓冲流中
            byte[] buf = new byte[N];
            int readNum = -1;
            while ((readNum = bis.read(buf)) != -1)
            {
                bos.write(buf, 0, readNum);
            }
            
            // The buffer must be flushed and the file streams closed before hashing, so the
            // destination on disk holds every byte when its MD5 is computed. The later closes in
            // finally hit already-closed streams and are absorbed by closeQuietly.
            bos.flush();
            fos.close();
            fis.close();
            
            srcFile = new File(src);
            dstFile = new File(dst);
            String srcMD5 = Md5Utils.computeMd5(srcFile);
            String dstMD5 = Md5Utils.computeMd5(dstFile);
            // A hash mismatch returns false, but the written destination file is left on disk.
            if (!srcMD5.equals(dstMD5))
            {
                result = false;
                return result;
            }
        }
        catch (FileNotFoundException e)
        {
            // Either a missing or unopenable file or a read/write error gives false; the paths
            // appear in the message, which SecureLog masks for sensitive keys.
            SecureLog.error(TAG + "--681", "WRONG when move file from=" + src + ", to=" + dst);
            result = false;
            return result;
        }
        catch (IOException e)
        {
            SecureLog.error(TAG + "--685", "WRONG when move file from=" + src + ", to=" + dst);
            result = false;
            return result;
        }
        finally
        {
            closeQuietly(fis);
            closeQuietly(bis);
            closeQuietly(bos);
            closeQuietly(fos);
        }
        
        result = true;
        return result;
    }
    
    /**
     * 创建不同名的文件
     *
     * @param context 上下文
     * @param ontFileName 原文件名
     * @param folderPath 目标文件夹，为空时使用下载目录
     * @return 文件完整路径
     */
    public static String resolveFilePath(Context context, String ontFileName, String folderPath)
    {
        // Returns null for an empty name or one ending in a separator, since no short file name
        // can be taken from it.
        String filename = null;
        
        if (ontFileName == null || ontFileName.isEmpty())
        {
            SecureLog.warn(TAG + "--331", "ontFileName is null");
            return filename;
        }
        
        if (ontFileName.endsWith(File.separator))
        {
            return filename;
        }
        
        String path;
        // A given folder is used as is and not created; only the default download folder is
        // created on demand.
        if (!CommonUtils2.isBlank(folderPath))
        {
            path = folderPath;
        }
        else
        {
            path = getDownloadPath(context);
            File dirRes = new File(path);
            SecureLog.debug(TAG + "--347", "path=" + path + " is or not a directory = " + dirRes.isDirectory());
            
            // If the folder is missing and mkdirs fails, path becomes empty. The join below then
            // yields just a separator plus the name, e.g. "/a.jpg".
            if (!dirRes.exists() && !dirRes.mkdirs())
            {
                path = "";
                SecureLog.debug(TAG + "--354", "Create directory failed!!!!!!!!");
            }
            
        }
        
        // Keeps only the text after the last separator, e.g. "x/y/a.jpg" becomes "a.jpg".
        int position = ontFileName.lastIndexOf(File.separatorChar);
        String shortName = ontFileName;
        if (position > -1)
        {
            shortName = ontFileName.substring(position + 1);
        }
        
        // Overwrite is off, so any existing file with this prefix makes the name carry a
        // timestamp.
        String uniqueName = makeUniqueName(false, "", shortName, path);
        
        if (path.endsWith(File.pathSeparator))
        {
            uniqueName = path + uniqueName;
        }
        
        // Joins with exactly one separator: ".../download/" plus "a.jpg" gives
        // ".../download/a.jpg", and a folder without a trailing separator gets one inserted.
        if (path.endsWith(File.separator) && !uniqueName.startsWith(File.separator))
        {
            filename = path + uniqueName;
        }
        else
        {
            filename = path + File.separator + uniqueName;
        }
        
        return filename;
        
    }
    
    /**
     * 目录中已有同名前缀的文件时，生成带时间戳的文件名
     *
     * @param doOverwrite 为true时已有同名文件则返回originalFileName
     * @param originalFileName 覆盖时使用的文件名
     * @param shortName 文件名
     * @param path 目录
     * @return 文件名
     */
    public static String makeUniqueName(boolean doOverwrite, String originalFileName, final String shortName, String path)
    {
        // Matches regular files whose names start with shortName, so "a.jpg" also collides with
        // "a.jpg.bak". A missing or unreadable folder gives a null list and shortName is returned
        // unchanged.
        File[] list = new File(path).listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                return file.isFile() && file.getName().startsWith(shortName);
            }
        });
        if (list == null || list.length == 0)
        {
            return shortName;
        }
        
        // In overwrite mode the caller's originalFileName is returned as given, even if it is
        // empty.
        if (doOverwrite)
        {
            return originalFileName;
        }
        
        // Without a '.' in shortName the timestamp is appended; otherwise it goes before the last
        // one, e.g. "clip.mp4" becomes "clip-<timestamp>.mp4". It has one-second resolution and
        // the new name is not looked up again.
        if (shortName.lastIndexOf(".") < 0)
        {
            return shortName + CommonUtils.getTimeString("-yyyy-MM-dd-HH-mm-ss");
        }
        return shortName.substring(0, shortName.lastIndexOf("."))
            + CommonUtils.getTimeString("-yyyy-MM-dd-HH-mm-ss")
            + shortName.substring(shortName.lastIndexOf("."));
        
    }
    
    /**
     * 本地文件下载路径
     * @return
     */
    public static String getDownloadPath(Context context)
    {
        // The result ends with a separator, e.g. "/storage/emulated/0/linkhome/download/".
        return getAppRootPath() + "download" + File.separator;
    }

    /**
     * Prefers the external storage root when it is mounted, and otherwise the app's internal files
     * folder from BaseApplication, which must already be set up. The result always ends in
     * "linkhome" plus a separator.
     */
    public static String getAppRootPath()
    {
        String rootPath = "linkhome" + File.separator;
        String defaultPath = BaseApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
        String sdcardStatus = Environment.getExternalStorageState();
        if (sdcardStatus.equals(Environment.MEDIA_MOUNTED))
        {
            defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (defaultPath != null)
        {
            if (defaultPath.endsWith(File.separator))
            {
                rootPath = defaultPath + rootPath;
            }
            else
            {
                rootPath = defaultPath + File.separator + rootPath;
            }
        }
        return rootPath;
    }

    /**
     * 新建目录
     * @return
     */
    public static File createScreenshotDir(String strDir)
            throws IOException
    {
        // strDir is appended directly to a screenshot path that already ends with a separator. The
        // folder is only created when external storage is mounted; otherwise the returned File may
        // not exist.
        File dir = new File(getScreenshotPath() + strDir);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            boolean b = false;
            SecureLog.info(TAG, "createSDDir:" + dir.getAbsolutePath());
            // mkdirs also returns false when the folder already exists, and the result is only
            // logged.
            b = dir.mkdirs();
            SecureLog.info(TAG, "createSDDir:" + b);
        }
        
        return dir;
    }
    
    /**
     * 清空截图中的全部文件
     */
    public static void clearScreenshots()
    {
        // Removes files and subfolders and then the screenshot folder itself, so later writers
        // must recreate it, as saveBitmap does through createScreenshotDir.
        File dir = new File(getScreenshotPath());
        if (dir.exists() && dir.isDirectory())
        {
            for (File file : dir.listFiles())
            {
                if (file.isFile())
                {
                    SecureLog.debug(TAG, "file.delete()=" + file.delete());
                }
                else if (file.isDirectory())
                {
                    deleteDirectory(file); // 递归的方式删除子文件夹
                }
            }
            SecureLog.debug(TAG, "dir.delete()=" + dir.delete());// 删除目录本身
        }
        
    }

    /**
     * 递归删除目录及其中的文件
     */
    private static void deleteDirectory(File dir)
    {
        // Depth first: children are removed before their parent, because File.delete only removes
        // empty folders. A null listing skips straight to deleting the folder.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    deleteDirectory(file);
                }
                else
                {
                    SecureLog.debug(TAG, "file.delete()=" + file.delete());
                }
            }
        }
        SecureLog.debug(TAG, "dir.delete()=" + dir.delete());
    }

    /**
     * <p>
     * Title: 删除本地文件
     * </p>
     * @param src 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String src)
    {
        // A blank path returns false. Otherwise the File.delete result is returned, and that call
        // also removes an empty folder.
        if (CommonUtils2.isBlank(src))
        {
            SecureLog.debug(TAG + "--892", "src is null");
            return false;
        }
        else
        {
            File file = new File(src); // 输入要删除的文件位置
            return file.delete();
        }
    }
    
    /**
     * 获取摄像头文件存储文件夹
     * @return
     */
    public static String getCameraPath(Context context, String deviceId, String downloadRoot)
    {
        // A blank root falls back to the external storage root, or to "" when it is unmounted,
        // which gives "/linkhome/camera/<deviceId>". Unlike the download path, the result has no
        // trailing separator.
        if (CommonUtils2.isBlank(downloadRoot))
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                downloadRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            else
            {
                downloadRoot = "";
            }
        }
        String path = null;
        
        if (downloadRoot.endsWith(File.separator))
        {
            path = downloadRoot + "linkhome" + File.separator + "camera" + File.separator + deviceId;
        }
        else
        {
            path = downloadRoot + File.separator + "linkhome" + File.separator + "camera" + File.separator + deviceId;
        }
        
        File dir = new File(path);
        // A missing folder is created; the mkdirs result is only logged and the path is returned
        // either way.
        if (!dir.exists())
        {
            boolean result2 = dir.mkdirs();
            SecureLog.debug(TAG, "dir.mkdirs()=" + result2);
        }
        
        return path;
    }
    
    /**
     * Looks up and invokes getVolumeList by reflection; lookup and invocation exceptions propagate
     * to getStorageVolumes, which catches them.
     */
    private static Object[] getVolumes(StorageManager sm)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
        getVolumeList.setAccessible(true);
        Object[] volumes = (Object[])getVolumeList.invoke(sm);
        
        return volumes;
    }
    
    /**
     * Turns a path into breadcrumb labels. For a mounted volume whose path prefixes filePath, it
     * adds the local storage label, then the SD or phone memory label, then each remaining
     * segment. Example: volume "/storage/emulated/0" and file
     * "/storage/emulated/0/linkhome/camera" give [local storage, phone memory, "linkhome",
     * "camera"]. A blank path gives an empty array.
     */
    public static Object[] buildStorageLabels(String filePath, Context context)
    {
        Object[] labels;
        if (CommonUtils2.isBlank(filePath))
        {
            labels = new Object[0];
        }
        else
        {
            List<String> labelMap = new ArrayList<String>();
            List<StorageInfo> storages = FileUtils.getStorageVolumes(context);
            
            for (StorageInfo storage : storages)
            {
                if (storage.isMounted())
                {
                    String path = storage.getPath();
                    if (filePath.startsWith(path))
                    {
                        labelMap.add(context.getResources().getString(R.string.local_storage));
                        
                        if (storage.isRemovable())
                        {
                            labelMap.add(context.getResources().getString(R.string.sd_memory));
                        }
                        else
                        {
                            labelMap.add(context.getResources().getString(R.string.phone_memory));
                        }
                        
                        // String.replace removes every occurrence of the volume path, not only the
                        // prefix. Because filePath is reassigned, later volumes are tested against
                        // the remainder.
                        filePath = filePath.replace(path, "");
                        if (!CommonUtils2.isBlank(filePath))
                        {
                            // Drops the leading "/" left after the volume path, so the split does
                            // not produce an empty first segment.
                            filePath = filePath.substring(1, filePath.length());
                            labelMap.addAll(Arrays.asList(filePath.trim().split("/")));
                        }
                    }
                }
            }
            
            labels = labelMap.toArray();
        }
        
        return labels;
    }
    
    /**
     * Returns the canonical path, with symlinks resolved, or "" when storage is unmounted or
     * canonicalisation fails.
     */
    public static String getExternalStoragePath()
    {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        String path = "";
        try
        {
            path = sdCardExist ? sdDir.getCanonicalPath() : "";
        }
        catch (IOException e)
        {
            path = "";
        }
        return path;
    }
    
    /**
     * 获取截图存储路径
     * @return
     */
    public static String getScreenshotPath()
    {
        // Unlike getAppRootPath, this always uses the external storage folder and never checks
        // whether it is mounted; the result ends with a separator.
        String path =
            Environment.getExternalStorageDirectory()
                + File.separator
                + "linkhome"
                + File.separator
                + "screenshot"
                + File.separator;
        return path;
    }

    /**
     * 获取缩略图缓存目录
     * @return
     */
    public static String getThumbnailPath()
    {
        // Built on getAppRootPath, e.g. "<root>linkhome/cache/thumbnail/".
        String path = getAppRootPath() + "cache"
                        + File.separator + "thumbnail"
                        + File.separator;
        return path;
    }
    
    /**
     * 判断文件是否存在
     * @param file
     * @return
     */
    public static boolean fileExists(String file)
    {
        File myFile = new File(file);
        // Both branches call exists(), so this is true for folders as well as files.
        return myFile.isFile() ? myFile.exists() : myFile.exists();
    }
    
    /**
     * 判断传入的文件路径是否都不存指定文件
     * @param files
     * @return
     */
    public static boolean noneExist(List<String> files)
    {
        // Returns false at the first path that exists; an empty list returns true.
        for (String file : files)
        {
            File myFile = new File(file);
            boolean result = myFile.exists();
            if (result)
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 获取可用存储空间路径列表
     * @return
     */
    public static List<StorageInfo> getStorageVolumes(Context context)
    {
        // Keeps only volumes whose root exists as a folder and whose reported state StorageInfo
        // treats as mounted. Any reflection failure ends the loop, and the volumes collected so
        // far are still returned.
        ArrayList<StorageInfo> volumeList = new ArrayList<StorageInfo>();
        
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            Method getPath = null;
            Object[] volumes = getVolumes(sm);
            if (volumes != null)
            {
                for (int i = 0; i < volumes.length; i++)
                {
                    getPath = volumes[i].getClass().getMethod("getPath");
                    String path = (String)getPath.invoke(volumes[i]);
                    
                    StorageInfo volume = new StorageInfo(path);
                    
                    File rootFile = new File(volume.getPath());
                    if (rootFile.exists() && rootFile.isDirectory())
                    {
                        // The volume state is queried by path on the StorageManager itself, while
                        // getPath and isRemovable are called on each volume object.
                        Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                        String state = (String)getVolumeState.invoke(sm, volume.getPath());
                        volume.setState(state);
                        if (volume.isMounted())
                        {
                            Method isRemovable;
                            isRemovable = volumes[i].getClass().getMethod("isRemovable");
                            boolean removable = (Boolean)isRemovable.invoke(volumes[i]);
                            volume.setRemovable(removable);
                            
                            volumeList.add(volume);
                        }
                        
                    }
                }
            }
            
        }
        catch (NoSuchMethodException e)
        {
            SecureLog.debugThrowable(TAG, "NoSuchMethodException", e);
        }
        catch (IllegalArgumentException e)
        {
            SecureLog.debugThrowable(TAG, "IllegalArgumentException", e);
        }
        catch (IllegalAccessException e)
        {
            SecureLog.debugThrowable(TAG, "IllegalAccessException", e);
        }
        catch (InvocationTargetException e)
        {
            SecureLog.debugThrowable(TAG, "InvocationTargetException", e);
        }
        
        volumeList.trimToSize();
        return volumeList;
        
    }
    
    public static void saveBitmap(Bitmap b, String strFileName)
    {
        FileOutputStream fos = null;
        try
        {
            // fileExists("") checks an empty path, which does not exist, so
            // createScreenshotDir("") runs on every save.
            if (!fileExists(""))
            {
                FileUtils.createScreenshotDir("");
            }
            // Writes "<screenshot path><name>.JPEG" and deletes any earlier file with that name
            // first.
            File f = new File(FileUtils.getScreenshotPath(), strFileName + ".JPEG");
            if (f.exists())
            {
                SecureLog.debug(TAG, "f.delete()=" + f.delete());
            }
            
            fos = new FileOutputStream(f);
            // JPEG at quality 90; file errors are logged, not thrown, and the stream is closed in
            // finally.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        }
        catch (FileNotFoundException e)
        {
            SecureLog.infoThrowable(TAG, "FileNotFoundException", e);
        }
        catch (IOException e)
        {
            SecureLog.infoThrowable(TAG, "IOException", e);
        }
        finally
        {
            closeQuietly(fos);
        }
    }
    
}
