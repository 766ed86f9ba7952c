/*
 * Eager singleton that, once init has run, sits in front of the default uncaught-exception
 * handler: it logs the crash with the thread and package name, then passes it to the handler it
 * replaced.
 */
package com.huawei.netopen.mobile.sdk;

import android.content.Context;

import com.huawei.netopen.common.util.Logger;

/**
 * Logs an uncaught exception of the SDK's process, then hands it to the handler that was in
 * place before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getName();

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Makes this the default handler; a second call changes nothing.
     */
    public synchronized void init(Context context) {
        // The context is replaced on every call, even when the handler is already installed.
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would save this handler as its own predecessor, and
        // uncaughtException would call itself forever.
        if (current != this) {
            this.defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error(TAG, "uncaught exception in thread " + thread.getName()
            + (context == null ? "" : " of " + context.getPackageName()), ex);
        // When no handler was in place before, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
