/*
 * Runs tasks on one cached thread pool shared across the SDK, optionally under a temporary thread
 * name.
 */
package com.huawei.netopen.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work of the SDK on a shared thread pool.
 */
public final class ThreadUtils {
    /**
     * A cached pool makes threads on demand and reuses idle ones, so there is no fixed cap on
     * concurrent tasks.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void execute(final Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs the runnable on the pool under the given thread name.
     */
    public static void execute(final Runnable runnable, final String threadName) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(threadName);
                try {
                    runnable.run();
                } finally {
                    // Pool threads are reused, so the old name is restored even when the task
                    // throws; otherwise a later task would run under this task's name.
                    thread.setName(oldName);
                }
            }
        });
    }
}
