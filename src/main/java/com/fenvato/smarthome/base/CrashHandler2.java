/*
 * Installs itself as the default handler for uncaught exceptions on all threads and turns a crash
 * into a toast, a log file and a process kill. init must run first: it stores the Context that the
 * toast, the package lookup and the directory choice all use, and it saves the previous default
 * handler. On a crash, uncaughtException calls handleException. That shows the toast on a worker
 * thread, waits, writes deviceInfo and the stack traces to a timestamped file, cuts the crash
 * folder down to ten files, then ends the app. Both the writer and the trimmer get the folder from
 * getCrashDirectory, so they work on the same folder.
 */
package com.fenvato.smarthome.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 异常信息统计类
 *
 */
public final class CrashHandler2 implements Thread.UncaughtExceptionHandler
{
    /**
     * Log tag, set to the fully qualified class name.
     */
    public static final String TAG = CrashHandler2.class.getName();

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static CrashHandler2 INSTANCE = new CrashHandler2();

    /**
     * Filled by collectDeviceInfo and written as key=value lines at the top of each crash file; a
     * second collection overwrites the same two keys.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * The handler that was the default before init; it is called only when handleException returns
     * false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Set by init; the toast, collectDeviceInfo and getCrashDirectory all dereference it, so they
     * need init to have run first.
     */
    private Context context;


    private CrashHandler2()
    {
    }

    /**
     * 获取单例
     */
    public static CrashHandler2 getInstance()
    {
        return INSTANCE;
    }

    /**
     * 初始化，注册Context对象，
     * 获取系统默认的UncaughtException处理器，
     * 设置该CrashHandler为程序的默认处理器
     *
     */
    public void init(Context context)
    {
        this.context = context;
        // Read before the replacement below, so the previous handler can still be reached from
        // uncaughtException.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // 如果用户没有处理则让系统默认的异常处理器来处理
        if (!handleException(ex) && defaultHandler != null)
        {
            // In the shown code handleException returns false only for a null throwable, so only a
            // null throwable reaches the previous handler.
            defaultHandler.uncaughtException(thread, ex);
            SecureLog.debug(TAG, "THE END");
        }
        else
        {
            // 如果自己处理了异常，则不会弹出错误对话框，直接退出
            try
            {
                // This branch is reached when ex is null and there is no previous handler; when
                // handleException returned true, it has already called exitApp and killProcess
                // itself.
                TimeUnit.MILLISECONDS.sleep(1000);
            }
            catch (InterruptedException e)
            {
                SecureLog.debugThrowable(TAG,"error : ", e);
            }

            // Same shutdown order as in handleException: BaseApplication's exitApp first, then a
            // kill of this process by its own pid.
            BaseApplication.getInstance().exitApp();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    private boolean handleException(Throwable ex)
    {
        // A null throwable is passed on; every non-null one is handled here.
        if (ex == null)
        {
            return false;
        }

        // 使用Toast来显示异常信息
        ExecutorUtils.execute(new Runnable()
        {
            // A Toast needs a thread with a Looper, and the crashing thread can't be relied on to
            // pump messages. Looper.prepare and Looper.loop give this worker its own message queue
            // so show can post to it. loop then blocks the worker until the process dies.
            public void run()
            {
                Looper.prepare();
                Toast.makeText(context, R.string.systemerror, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        });

        // The 1500 ms pause gives the worker time to show the toast before the file work and the
        // kill below.
        try
        {
            // 等1.5s再关闭程序
            Thread.sleep(1500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // After logging, collectDeviceInfo has to run before saveCrashInfo, because the file
        // starts with whatever deviceInfo holds at that moment.
        SecureLog.debugThrowable(TAG, ex.toString(), ex);
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashInfo(ex);

        // Trimming runs after saving, so the new file counts toward the ten that are kept.
        deleteOldCrashFiles();

        BaseApplication.getInstance().exitApp();

        // The kill uses this process's own pid and comes after exitApp; the return below only
        // matters if the thread gets past this call.
        android.os.Process.killProcess(android.os.Process.myPid());

        return true;
    }

    /**
     * Keeps at most ten entries in the crash folder and deletes the ones with the oldest
     * modification times. Each time is mapped back to its path through timsFileList.
     */
    private void deleteOldCrashFiles()
    {

        SecureLog.debug(TAG, "start delete file");
        String crashFolderPath = getCrashDirectory();
        File crashFolder = new File(crashFolderPath);
        // If there is no folder, no crash file was ever saved, so there is nothing to trim.
        if (!crashFolder.exists())
        {
            SecureLog.debug(TAG, "crash floder is no exist");
            return;
        }
        File[] files = crashFolder.listFiles();
        int fileSize = files.length;
        // Ten or fewer files are left alone; the same limit of 10 sets clearFileSize below.
        if (fileSize <= 10)
        {
            SecureLog.debug(TAG, "log file size is less then 10, cuttren size = " + fileSize);
            return;
        }

        // 日志文件的修改时间和文件的路径
        Map<Long, String> timsFileList = new HashMap<Long, String>();
        // times holds the same lastModified values as the map keys, so after sorting, each
        // times[i] can be used to look up a path.
        long[] times = new long[fileSize];
        for (int i = 0; i < files.length; i++)
        {
            File tempFile = files[i];
            timsFileList.put(tempFile.lastModified(), tempFile.getPath());
            times[i] = tempFile.lastModified();
        }

        //从小到大排序
        Arrays.sort(times);

        // 需要删除文件的数量是总文件数量保留日志文件数量的差值
        int clearFileSize = fileSize - 10;
        SecureLog.debug(TAG, "delete crash file size = " + clearFileSize);
        // Walks the sorted times from the oldest. Example: with 12 files, clearFileSize is 2, so
        // the paths for times[0] and times[1] are deleted.
        for (int i = 0; i < clearFileSize; i++)
        {

            String deletePath = timsFileList.get(times[i]).toString();
            File deleteFile = new File(deletePath);
            if (deleteFile.exists())
            {
                // A failed delete is only logged, and the loop goes on to the next file.
                if (!deleteFile.delete())
                {
                    SecureLog.debug(TAG, "file delete fail, path =" + deletePath);
                }
            }

        }

    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx)
    {
        // Looks up this app's own package info and stores only versionName and versionCode. A
        // NameNotFoundException is logged and leaves deviceInfo unchanged.
        try
        {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null)
            {
                // Concatenating with an empty string turns a null versionName into the text "null"
                // instead of throwing.
                String versionName = pi.versionName + "";
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            SecureLog.debugThrowable(TAG, "an error occured when collect package info", e);
        }

    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 文件名称
     */
    private String saveCrashInfo(Throwable ex)
    {
        // Builds the file body: one CRLF-ended key=value line per deviceInfo entry, in HashMap
        // iteration order, followed by the stack trace text.
        StringBuffer sb = new StringBuffer();
        // 添加deviceInfo相关属性
        for (Map.Entry<String, String> entry : deviceInfo.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the top-level trace, walks the cause chain and prints each cause's own trace into
        // the same writer.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null)
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // 保存文件
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        long timestamp = System.currentTimeMillis();
        // The file name joins the local time to the second with the millisecond timestamp, so two
        // crashes in the same second still get different names.
        String fileName = "zjk-" + time + "-" + timestamp + ".log";
        FileOutputStream fos = null;
        try
        {
            String crashFolder = getCrashDirectory();
            File fileFold = new File(crashFolder);
            // 如果文件夹不存在则创建新的文件夹
            if ((!fileFold.exists()) && (!fileFold.mkdirs()))
            {
                // A failed mkdirs is only logged. The FileOutputStream below then throws
                // FileNotFoundException, which is caught, and the method returns null.
                SecureLog.debug(TAG, "Create directory failed!!!!!!!!");
            }

            // crashFolder already ends with a separator (see getCrashDirectory), so plain
            // concatenation gives the full path.
            fos = new FileOutputStream(crashFolder + fileName);
            fos.write(sb.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
            // Returns the bare file name, not the full path; the finally block still runs after
            // this return.
            return fileName;
        }
        catch (FileNotFoundException e)
        {
            SecureLog.debugThrowable(TAG, "not found the file.", e);
        }
        catch (IOException e)
        {
            SecureLog.debugThrowable(TAG, "an error occured while writing file...", e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    SecureLog.debugThrowable(TAG, "", e);
                }
            }
        }

        // null means the file couldn't be written; handleException doesn't read the return value.
        return null;

    }

    private String getCrashDirectory()
    {
        // Relative part that is appended to the base directory. It ends with a separator, which
        // saveCrashInfo relies on when it appends the file name.
        String crashFolderPath = "linkhome" + File.separator + "crash" + File.separator;

        // 1. sdcard path.
        String sdcardpath = context.getFilesDir().getAbsolutePath();

        // Uses the external storage root when it is mounted, and otherwise the app's internal
        // files directory.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED))
        {
            sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        if (sdcardpath != null)
        {
            // Adds a separator only when the base path lacks one. Example: a base of /x gives
            // /x/linkhome/crash/, and a base of /x/ gives the same result.
            if (sdcardpath.endsWith(File.separator))
            {
                crashFolderPath = sdcardpath + crashFolderPath;
            }
            else
            {
                crashFolderPath = sdcardpath + File.separator + crashFolderPath;
            }
        }

        return crashFolderPath;
    }
}
