/*
 * Provides file-system and HTTP helpers: building plugin cache, download, camera and app storage
 * paths, deleting files or whole directory trees, reading streams into byte arrays, checking free
 * disk space, and moving files to and from a server. downLoadFile and upLoadFile each wrap their
 * work in a Runnable that opens an HttpURLConnection and hand it to ThreadUtils.execute, so the
 * caller returns at once and learns the result only through its Callback. For https, both use the
 * SSLContext from SSLCertificateManager wrapped in CustomSslSocketFactory. The upload body is
 * built from the shared static boundary, prefix and line-ending fields. createDownloadFileName
 * chains getDownloadFileName, getDownloadPath and getAppSavePath, and every stream is closed
 * through closeIoStream, so close errors are only logged.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

/**
 * Title : 文件工具类<br>
 * Description : 处理文件相关操作.<br>
 */
public final class FileUtil
{
    /**
     * Logger tag for all messages from this class; some calls add a suffix such as "--331".
     */
    private static final String tag = FileUtil.class.getName();
    
    /**
     * Monitor held only while upLoadFile builds and submits its Runnable; the body of run()
     * executes outside the synchronized block.
     */
    private static final Object lock = new Object();
    
    /**
     * 分隔符分隔符
     */
    private static String boundary = UUID.randomUUID().toString();
    
    /**
     * 表示前缀
     */
    private static String boundaryPrefix = "--";
    
    /**
     * 结尾
     */
    private static String lineEnd = "\r\n";
    
    /**
     * Instantiates a new file util.
     */
    private FileUtil()
    {
    }
    
    /**
     * Close io stream.
     *
     * @param closeable the closeable
     */
    public static void closeIoStream(Closeable closeable)
    {
        // A null argument is skipped so finally blocks can pass streams that were never opened.
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                // A failed close is logged and swallowed; callers never see the IOException.
                Logger.error(tag, "close fail.");
            }
        }
    }
    
    /**
     * 返回 下载路径
     *
     * @return the download plugin path
     */
    public static String getDownloadPluginCachePath()
    {
        // Plugin downloads go under the "smartHome" module directory.
        return getAbsoluteCachePath("smartHome");
    }
    
    /**
     * 返回 下载路径
     *
     * @return the download app path
     */
    public static String getDownloadAppCachePath()
    {
        // App downloads go under the "common" module directory.
        return getAbsoluteCachePath("common");
    }
    
    /**
     * 返回 应用路径
     *
     * @param moudleName 模块名称
     * @return the absolute cache path
     */
    private static String getAbsoluteCachePath(String moudleName)
    {
        // Prefixes the relative layout with the "pluginDir" preference, e.g. pluginDir "/data/x"
        // and module "common" give "/data/x/plugins/common/cache", with no trailing separator.
        return BaseSharedPreferences.getString("pluginDir") + File.separator + "plugins" + File.separator + moudleName
            + File.separator + "cache";
    }
    
    /**
     * 返回 下载路径
     *
     * @return the download plugin sub path
     */
    public static String getDownloadPluginSubPath()
    {
        return getRelativeCachePath("smartHome");
    }
    
    /**
     * 返回 下载路径
     *
     * @return the download app sub path
     */
    public static String getDownloadAppSubPath()
    {
        return getRelativeCachePath("common");
    }
    
    /**
     * 返回 应用路径
     *
     * @param moudleName 模块名称
     * @return the relative cache path
     */
    private static String getRelativeCachePath(String moudleName)
    {
        // Same layout as getAbsoluteCachePath without the pluginDir prefix, e.g.
        // "plugins/smartHome/cache".
        return "plugins" + File.separator + moudleName + File.separator + "cache";
    }
    
    /**
     * Delete file.
     *
     * @param src the src
     * @return true, if successful
     */
    public static boolean deleteFile(String src)
    {
        // Starts true, so a path that does not exist counts as deleted; only empty input or a
        // failed delete returns false.
        boolean result = true;
        
        if (StringUtils.isEmpty(src))
        {
            Logger.debug(tag + "--892", "src is null");
            result = false;
        }
        else
        {
            File file = new File(src);
            if (file.exists())
            {
                // File.delete removes only files and empty directories; use the File overload for
                // a non-empty tree.
                result = file.delete();
            }
        }
        
        return result;
    }
    
    /** 
     * 文件或者文件夹删除<br>
     *
     * @param file the file
     */
    public static void deleteFile(File file)
    {
        // Missing or null input is ignored silently; this overload reports nothing to the caller.
        if (file == null || !file.exists())
        {
            return;
        }
        
        if (file.isDirectory())
        {
            // 目录文件
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be listed; that case and the empty
            // case both try a direct delete.
            if (files == null || 0 == files.length)
            {
                Logger.debug(tag, "blank directory file.delete()=" + file.delete());
            }
            else
            {
                for (File f : files)
                {
                    // Depth-first recursion: children, and their subtrees, are removed before the
                    // parent is tried.
                    deleteFile(f);
                }
                
                // Lists again after the recursive pass; the directory is deleted only if nothing
                // is left, so one undeletable child keeps its parent without any error.
                String[] childFiles = file.list();
                if (null == childFiles || 0 == childFiles.length)
                {
                    Logger.debug(tag, "a directory file.delete()=" + file.delete());
                }
            }
        }
        else
        {
            // 文件
            Logger.debug(tag, "a file file.delete()=" + file.delete());
        }
    }
    
    /**
     * 下载文件<br>
     *
     * @param urlString the url string
     * @param localPath the local path
     * @param timeOut the time out
     * @param callback the callback
     */
    public static void downLoadFile(final String urlString,
                                    final String localPath,
                                    final int timeOut,
                                    final Callback<Boolean> callback)
    {
        // Delegates with confirm set to false; the confirm flag is not read in the download body
        // below.
        FileUtil.downLoadFile(urlString, false, localPath, timeOut, callback);
    }
    
    /**
     * Down load file.
     *
     * @param urlString the url string
     * @param confirm the confirm
     * @param localPath the local path
     * @param timeOut the time out
     * @param callback the callback
     */
    public static void downLoadFile(final String urlString,
                                    final boolean confirm,
                                    final String localPath,
                                    final int timeOut,
                                    final Callback<Boolean> callback)
    {
        Logger.info(tag, "downLoadFile tmpFile " + localPath);
        // Everything in run() executes on a ThreadUtils thread, so the callback is invoked from
        // that thread, not the caller's.
        Runnable methodRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // An empty URL reports false at once and returns before any connection is made.
                if (StringUtils.isEmpty(urlString))
                {
                    Logger.debug(tag, "Download url is null.");
                    if (null != callback)
                    {
                        callback.handle(false);
                    }
                    
                    return;
                }
                long startTime = 0;
                long fileSize = 0;
                int responseCode = -1;
                URL url = null;
                HttpURLConnection urlCon = null;
                InputStream is = null;
                FileOutputStream fos = null;
                // Stays true unless the whole 200 path completes, so non-200 codes and caught
                // exceptions all end in the single false callback at the bottom.
                boolean stopFlag = true;
                
                try
                {
                    url = new URL(urlString);
                    startTime = System.currentTimeMillis();
                    
                    String protoal = url.getProtocol();
                    if (protoal.toLowerCase(Locale.US).equals("https"))
                    {
                        // 使用默认域名校验
                        HttpsURLConnection httpsURLCon = (HttpsURLConnection)url.openConnection();
                        
                        // When no SSLContext is available the connection keeps its default socket
                        // factory.
                        SSLContext sslContext = SSLCertificateManager.getSslContext();
                        if (null != sslContext)
                        {
                            SSLSocketFactory ssf = sslContext.getSocketFactory();
                            httpsURLCon.setSSLSocketFactory(new CustomSslSocketFactory(ssf));
                        }
                        // Host names are checked with the platform's default HostnameVerifier.
                        httpsURLCon.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                        
                        urlCon = httpsURLCon;
                    }
                    else
                    {
                        urlCon = (HttpURLConnection)url.openConnection();
                    }
                    
                    // timeOut is in milliseconds and also bounds each individual read;
                    // HttpURLConnection treats 0 as no timeout.
                    urlCon.setConnectTimeout(timeOut); // 设置连接的超时时间为timeout
                    urlCon.setReadTimeout(timeOut); // 设置读数据的超时时间为timeout
                    // 设置从主机读取数据超时（单位：毫秒）
                    urlCon.setRequestProperty("Connection", "Keep-Alive"); // 使用长连接
                    // Each download carries the token and clientId values stored in
                    // BaseSharedPreferences as request headers.
                    urlCon.setRequestProperty("token", BaseSharedPreferences.getString("xc_token"));
                    urlCon.setRequestProperty("clientId", BaseSharedPreferences.getString("xc_clientId"));
                    
                    urlCon.connect();
                    // Only 200 writes a file; every other code, 304 included, falls through to the
                    // failure callback.
                    responseCode = urlCon.getResponseCode();
                    // 304 不判断
                    if (200 == responseCode)
                    {
                        File destFile = new File(localPath);
                        // Missing parent directories are created so FileOutputStream can open the
                        // target; the mkdirs result is not checked.
                        File parent = new File(destFile.getParent());
                        if (!parent.exists())
                        {
                            parent.mkdirs();
                        }
                        
                        // A failed createNewFile is only logged; opening the FileOutputStream
                        // below decides whether the write can go ahead.
                        if (!destFile.exists() && !destFile.createNewFile())
                        {
                            Logger.error(tag, "create new file failed");
                        }
                        
                        int len = -1;
                        is = null;
                        byte[] buff = new byte[8192];
                        try
                        {
                            // FileOutputStream truncates the target, so any existing file at
                            // localPath is overwritten.
                            fos = new FileOutputStream(destFile);
                            is = urlCon.getInputStream();
                            // Copies in 8192-byte chunks; fileSize adds up the bytes only for the
                            // log line below.
                            while ((len = is.read(buff)) != -1)
                            {
                                fileSize += len;
                                fos.write(buff, 0, len);
                            }
                        }
                        catch (FileNotFoundException e)
                        {
                            Logger.error(tag, "Save file to dest path failed.");
                            // Rethrown so the outer IOException handler logs it and the caller
                            // gets false.
                            throw e;
                        }
                        finally
                        {
                            // Both streams are closed whether or not the copy finished.
                            FileUtil.closeIoStream(is);
                            FileUtil.closeIoStream(fos);
                        }
                        
                        if (null != callback)
                        {
                            callback.handle(true);
                        }
                        
                        long interval = System.currentTimeMillis() - startTime;
                        // Integer division rounds down, e.g. 10000 bytes in 2500 ms logs "
                        // fileSize:9k cost:2s".
                        Logger.info(tag,
                            " fileSize:" + (fileSize / 1024) + "k" + " cost:" + (interval / 1000) + "s" + " File:"
                                + localPath);
                        stopFlag = false;
                    }
                    else
                    {
                        Logger.info(tag, "responseCode = " + responseCode);
                    }
                }
                catch (MalformedURLException e)
                {
                    Logger.error(tag, "MalformedURLException: " + e.getMessage());
                }
                catch (ProtocolException e)
                {
                    Logger.error(tag, "ProtocolException: " + e.getMessage());
                }
                catch (IOException e)
                {
                    Logger.error(tag, "IOException: " + e, e);
                }
                finally
                {
                    if (urlCon != null)
                    {
                        // Disconnects on every path, success or failure.
                        urlCon.disconnect();
                    }
                }
                
                if (stopFlag && callback != null)
                {
                    callback.handle(false);
                    Logger.info(tag, "faileTime = " + Util.getTime());
                }
            }
        };
        
        // Only queues the work; the method returns before the download starts.
        ThreadUtils.execute(methodRunnable);
    }
    
    /**
     * Creates the download file name.
     *
     * @param context the context
     * @param ontFileName the ont file name
     * @param savePathDir the save path dir
     * @return the string
     */
    public static String createDownloadFileName(Context context, String ontFileName, String savePathDir)
    {
        // Stays null when ontFileName is empty or ends with a separator; callers must handle a
        // null result.
        String path = null;
        
        if (null == ontFileName || "".equals(ontFileName))
        {
            Logger.warn(tag + "--331", "ontFileName is null");
        }
        else if (!ontFileName.endsWith(File.separator))
        {
            // Keeps only the last path element, e.g. "a/b/log.txt" becomes "log.txt"; a name with
            // no separator is used whole.
            int index = ontFileName.lastIndexOf(File.separatorChar);
            String fileName = index >= 0 ? ontFileName.substring(index + 1) : ontFileName;
            
            // Resolves a name that does not clash with files already in the target directory (the
            // given one, or the default download directory).
            String downFileName =
                getDownloadFileName(false, "", fileName, StringUtils.isEmpty(savePathDir) ? getDownloadPath(context) : savePathDir);
            
            if (null != savePathDir && !savePathDir.isEmpty())
            {
                // If savePathDir already ends in the file name, the name and the separator before
                // it are cut off, e.g. "/sd/dl/log.txt" with "log.txt" leaves "/sd/dl".
                if (savePathDir.contains(downFileName))
                {
                    int downFileIndex = savePathDir.lastIndexOf(downFileName);
                    savePathDir = savePathDir.substring(0, downFileIndex - 1);
                }
            }
            else
            {
                // No directory given: falls back to the default download directory and creates it
                // if missing.
                savePathDir = getDownloadPath(context);
                
                File tmp = new File(savePathDir);
                Logger.debug(tag + "--347",
                    "path=" + savePathDir + " is or not a directory = " + tmp.isDirectory());
                if (!tmp.exists())
                {
                    // 目录不存在时创建目录
                    if (!tmp.mkdirs())
                    {
                        // After a failed mkdirs the directory becomes "", so the result is a
                        // separator followed by the file name.
                        savePathDir = "";
                        Logger.debug(tag + "--354", "Create directory failed!!!!!!!!");
                    }
                }
            }
            if (savePathDir.endsWith(File.pathSeparator))
            {
                downFileName = savePathDir + downFileName;
            }
            
            // Joins directory and name with exactly one separator: "/sd/dl/" and "/sd/dl" both
            // give "/sd/dl/log.txt".
            if (savePathDir.endsWith(File.separator) && !downFileName.startsWith(File.separator))
            {
                path = savePathDir + downFileName;
            }
            else
            {
                path = savePathDir + File.separator + downFileName;
            }
        }
        
        return path;
    }
    
    /**
     * Gets the download file name.
     *
     * @param isCover the is cover
     * @param filePath the file path
     * @param fileName the file name
     * @param path the path
     * @return the download file name
     */
    public static String getDownloadFileName(final boolean isCover,
                                             String filePath,
                                             final String fileName,
                                             String path)
    {
        // Matches regular files whose names start with fileName, so "log.txt.bak" also counts as a
        // clash for "log.txt".
        File tmp = new File(path);
        File[] files = tmp.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                return pathname.isFile() && pathname.getName().startsWith(fileName);
            }
        });
        // A missing or unreadable directory makes listFiles return null, which is treated as no
        // clash and returns fileName unchanged.
        if (files == null || files.length == 0)
        {
            filePath = fileName;
        }
        else if (!isCover)
        {
            // The timestamp from Util.getTime goes before the last dot, e.g. "log.txt" becomes
            // "log-<time>.txt"; names without a dot get it at the end.
            int index = fileName.lastIndexOf(".");
            if (index < 0)
            {
                // 无扩展名时直接在末尾追加时间
                filePath = fileName + "-" + Util.getTime();
            }
            else
            {
                String mainFileName = fileName.substring(0, index);
                mainFileName = mainFileName + "-" + Util.getTime();
                mainFileName += fileName.substring(fileName.lastIndexOf("."));
                filePath = mainFileName;
            }
        }
        return filePath;
    }
    
    /**
     * 功能: 获取下载路径<br>
     *
     * @param context 上下文
     * @return String
     */
    public static String getDownloadPath(Context context)
    {
        // getAppSavePath already ends with a separator, so the result ends in
        // "linkhome/download/".
        return getAppSavePath(context) + "download" + File.separator;
    }
    
    /**
     * Gets the app save path.
     *
     * @param context the context
     * @return the app save path
     */
    public static String getAppSavePath(Context context)
    {
        String linkHomePath = "linkhome" + File.separator;
        String appFile = "";
        
        // Internal files directory is the fallback when external storage is not mounted.
        String path = context.getFilesDir().getAbsolutePath();
        appFile = path;
        
        String sdcardState = Environment.getExternalStorageState();
        // A mounted external storage root takes priority over the internal directory.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED))
        {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            appFile = sdcardPath;
        }
        if (appFile != null)
        {
            // Makes sure exactly one separator sits before "linkhome/", so the result always ends
            // with a separator.
            if (appFile.endsWith(File.separator))
            {
                appFile += linkHomePath;
            }
            else
            {
                appFile += File.separator + linkHomePath;
            }
        }
        return appFile;
    }
    
    /** 
     * 获取数据<br>
     *
     * @param file the file
     * @return byte[]
     */
    public static byte[] readData(File file)
    {
        // Returns an empty array, never null, when the file cannot be opened or read, so an empty
        // file and a failure look the same to the caller.
        byte[] data = new byte[] {};
        
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            data = readData(fis);
        }
        catch (FileNotFoundException e)
        {
            Logger.error(tag, "Failed to read data from file ", e);
        }
        catch (IOException e)
        {
            Logger.error(tag, "Failed to read data from file ", e);
        }
        finally
        {
            // Only the stream opened here is closed; readData(InputStream) leaves closing to its
            // caller.
            FileUtil.closeIoStream(fis);
        }
        
        return data;
    }
    
    /**
     * 获取数据<br>
     *
     * @param inputStream the input stream
     * @return byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] readData(InputStream inputStream)
        throws IOException
    {
        // Reads to end of stream in 2048-byte chunks and returns everything collected; the stream
        // is not closed here.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        byte[] data = new byte[2048];
        int totalRead = 0;
        // totalRead holds the byte count of the latest read only, not a running total.
        while ((totalRead = inputStream.read(data, 0, data.length)) != -1)
        {
            outputStream.write(data, 0, totalRead);
        }
        
        return outputStream.toByteArray();
    }
    
    /**
     * Gets the camera path.
     *
     * @param context the context
     * @param fileName the file name
     * @param sdcardPath the sdcard path
     * @return 相机路径<br>
     */
    public static String getCameraPath(Context context, String fileName, String sdcardPath)
    {
        String appFile = "";
        // With no sdcardPath and no mounted storage the base is "", giving
        // "/linkhome/camera/<fileName>".
        if (StringUtils.isEmpty(sdcardPath))
        {
            String sdcardState = Environment.getExternalStorageState();
            if (sdcardState.equals(Environment.MEDIA_MOUNTED))
            {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            else
            {
                sdcardPath = "";
            }
        }
        
        // Avoids a doubled separator when the given base already ends with one.
        if (sdcardPath.endsWith(File.separator))
        {
            appFile = sdcardPath + "linkhome" + File.separator + "camera" + File.separator + fileName;
        }
        else
        {
            appFile = sdcardPath + File.separator + "linkhome" + File.separator + "camera" + File.separator + fileName;
        }
        // mkdirs creates every missing element of appFile as a directory, the fileName element
        // included; its result is only logged.
        File file = new File(appFile);
        if (!file.exists())
        {
            Logger.debug(tag, "dir.mkdirs()=" + file.mkdirs());
        }
        return appFile;
    }
    
    /**
     * Up load file.
     *
     * @param actionUrl the action url
     * @param filePath the file path
     * @param timeouts the timeouts
     * @param callback the callback
     */
    public static void upLoadFile(String actionUrl, String filePath, int timeouts, Callback<String> callback)
    {
        // Delegates with no extra form fields.
        FileUtil.upLoadFile(actionUrl, filePath, timeouts, callback, null);
    }
    
    /**
     * Upload file.
     *
     * @param actionUrl the action url
     * @param filePath the file path
     * @param timeouts the timeouts
     * @param callback the callback
     * @param params the params
     */
    public static void upLoadFile(final String actionUrl, final String filePath, final int timeouts,
        final Callback<String> callback, final Map<String, String> params)
    {
        // Only creation and submission of the Runnable are inside the lock; the upload runs later
        // on a ThreadUtils thread.
        synchronized (lock)
        {
            Runnable methodRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // responseMessage is delivered on success; a non-null callbackExpression means
                    // failure and takes priority.
                    String responseMessage = "";
                    ActionException callbackExpression = null;
                    URL url = null;
                    HttpURLConnection conn = null;
                    DataOutputStream dos = null;
                    FileInputStream fis = null;
                    InputStream responseInputStream = null;
                    
                    try
                    {
                        url = new URL(actionUrl);
                        
                        String protoal = url.getProtocol();
                        if (protoal.toLowerCase(Locale.US).equals("https"))
                        {
                            // 使用默认域名校验
                            HttpsURLConnection httpsURLCon = (HttpsURLConnection)url.openConnection();
                            
                            SSLContext sslContext = SSLCertificateManager.getSslContext();
                            if (null != sslContext)
                            {
                                SSLSocketFactory ssf = sslContext.getSocketFactory();
                                httpsURLCon.setSSLSocketFactory(new CustomSslSocketFactory(ssf));
                            }
                            httpsURLCon.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                            
                            conn = httpsURLCon;
                        }
                        else
                        {
                            conn = (HttpURLConnection)url.openConnection();
                        }
                        
                        conn.setConnectTimeout(timeouts);
                        conn.setReadTimeout(timeouts);
                        // Output must be enabled so the multipart body can be written; input is
                        // read back for the response.
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // The boundary in this header must match the delimiter lines written into
                        // the body below.
                        conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                        conn.setRequestMethod("POST");
                        
                        // Builds the part header: "--" + boundary + CRLF, the form field "file"
                        // with the file's base name, a Content-Type line, then an empty line
                        // before the bytes.
                        StringBuffer sb = new StringBuffer();
                        sb.append(boundaryPrefix).append(boundary).append(lineEnd);
                        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + new File(filePath).getName() + "\"").append(lineEnd);
                        sb.append("Content-Type: application/octet-stream; charset=utf-8" + lineEnd).append(lineEnd);
                        
                        dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(sb.toString().getBytes("utf-8"));
                        
                        // 读取文件数据并写入http包体
                        fis = new FileInputStream(filePath);
                        byte[] buff = new byte[1024];
                        int bytes = -1;
                        while ((bytes = fis.read(buff)) != -1)
                        {
                            dos.write(buff, 0, bytes);
                        }
                        
                        // CRLF ends the file part before the next delimiter.
                        dos.write(lineEnd.getBytes("utf-8"));
                        
                        // 写入其他参数
                        if (null != params && !params.isEmpty())
                        {
                            // Each extra parameter becomes its own form-data part after the file,
                            // its value written as given.
                            StringBuilder postParams = new StringBuilder();
                            for (Map.Entry<String, String> entry : params.entrySet())
                            {
                                postParams.append(boundaryPrefix + boundary + lineEnd);
                                postParams.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                                    + lineEnd);
                                postParams.append(lineEnd);
                                postParams.append(entry.getValue() + lineEnd);
                            }
                            
                            try
                            {
                                dos.write(postParams.toString().getBytes("utf-8"));
                            }
                            catch (IOException e)
                            {
                                // An IOException here is rethrown unchecked, so it bypasses the
                                // catch blocks below; the finally block still closes the streams.
                                throw new RuntimeException(e);
                            }
                        }
                        
                        // Closing delimiter "--" + boundary + "--" CRLF ends the multipart body.
                        dos.write((boundaryPrefix + boundary + boundaryPrefix + lineEnd).getBytes("utf-8"));
                        
                        dos.flush();
                        
                        // Reading the response code completes the request; only 200 reads a body.
                        int responseCode = conn.getResponseCode();
                        if (200 == responseCode)
                        {
                            responseInputStream = conn.getInputStream();
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] respBuff = new byte[1024];
                            int respBytes = -1;
                            while ((respBytes = responseInputStream.read(respBuff)) != -1)
                            {
                                bos.write(respBuff, 0, respBytes);
                            }
                            // Closed early; the finally block closes the response stream again,
                            // which closeIoStream tolerates, and closing a ByteArrayOutputStream
                            // has no effect, so toByteArray still works.
                            closeIoStream(responseInputStream);
                            closeIoStream(bos);
                            responseMessage = new String(bos.toByteArray(), "utf-8");
                            // 把换行符去掉
                            if (!StringUtils.isEmpty(responseMessage))
                            {
                                // Removes only '\n'; any '\r' characters are kept.
                                responseMessage = responseMessage.replace("\n", "");
                            }
                            else
                            {
                                // A 200 reply with an empty body is reported as "-6", not as
                                // success.
                                callbackExpression = new ActionException("-6");
                            }
                        }
                        else
                        {
                            // Non-200 codes are reported as "-3", the same code used for general
                            // I/O failures.
                            Logger.error(tag, "responseCode = " + conn.getResponseCode());
                            callbackExpression = new ActionException("-3");
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        Logger.error(tag, "", e);
                        callbackExpression = new ActionException("-5");
                    }
                    catch (SocketTimeoutException e)
                    {
                        Logger.error(tag, "", e);
                        callbackExpression = new ActionException("-2");
                    }
                    catch (IOException e)
                    {
                        Logger.error(tag, "", e);
                        callbackExpression = new ActionException("-3");
                    }
                    finally
                    {
                        // Closed in every path; closing an already closed stream is harmless here.
                        FileUtil.closeIoStream(fis);
                        FileUtil.closeIoStream(dos);
                        FileUtil.closeIoStream(responseInputStream);
                        if (conn != null)
                        {
                            conn.disconnect();
                        }
                    }
                    
                    // callback is used without a null check, so a non-null callback is required;
                    // exactly one of exception or handle is called.
                    if (callbackExpression != null)
                    {
                        callback.exception(callbackExpression);
                    }
                    else
                    {
                        callback.handle(responseMessage);
                    }
                }
            };
            ThreadUtils.execute(methodRunnable);
        }
    }
    
    /**
     * Gets the base dir.
     *
     * @return the base dir
     */
    public static String getBaseDIR()
    {
        // The system root directory is the fallback when external storage is not mounted; the
        // result always ends with a separator.
        String baseDir = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return baseDir + File.separator;
    }
    
    /**
     * Checks if is insufficient disk space.
     *
     * @param context the context
     * @param dic the dic
     * @return true, if is insufficient disk space
     */
    public static boolean isInsufficientDiskSpace(Context context, File dic)
    {
        // the size ChooseLocalPathActivity stores in the app's preferences (common_pre)
        long securityMemory = context.getSharedPreferences("common_pre", Context.MODE_PRIVATE).getLong("securitySize", 0);
        // 100M
        securityMemory = securityMemory == 0 ? 100 * 1024 * 1024 : securityMemory;
        // 剩余空间
        long availableMemory = getAvailableMemory(context, dic);
        // The threshold is the stored "securitySize", or 100 MiB when none is stored; e.g. 50 MiB
        // free gives true, and free space equal to the threshold also counts as insufficient.
        if (availableMemory <= securityMemory)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 获取可用空间<br>
     *
     * @param context the context
     * @param dic the dic
     * @return long
     */
    public static long getAvailableMemory(Context context, File dic)
    {
        // 1. 首先判断磁盘空间
        StatFs statFs = new StatFs(dic.getPath());
        // Block size and count are held as long before multiplying, so large volumes do not
        // overflow, e.g. 4096 × 1,000,000 gives 4,096,000,000 bytes.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // 最终可用空间
        long availaMemory = blockSize * availableBlocks;
        return availaMemory;
    }
    
}
