/*
 * Creates several static thread pools when the class loads: cached, scheduled, fixed,
 * single-thread, and a bounded general pool built on a daemon named-thread factory, all but the
 * cached and single-thread ones sized from the CPU count. Callers submit work only through
 * execute, which routes to the cached pool. None of the pools is shut down here.
 */
package com.fenvato.smarthome.common.utils;

import com.fenvato.smarthome.common.helper.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ExecutorUtils {
    /** 线程工厂创建的线程名称以util-schedule-pool-开头，且为守护线程 */
    private static ThreadFactory threadFactory = new NamedThreadFactory.Builder()
            .setNamePattern("util-schedule-pool-%d").setDaemon(true).build();

    // 作用：可灵活回收空闲线程，若无回收则新建线程池的线程
    // 优点：用来处理大量短时间工作任务的线程池，提高了程序执行效率
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool(Executors.defaultThreadFactory());

    /** 定时任务线程池；设置Pool Size = 2 * CPU 核数 */
    private static ScheduledExecutorService scheduledThreadPool = Executors
            .newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2, Executors.defaultThreadFactory());

    /** 通用线程池；设置 (corePoolSize, maximumPoolSize) * CPU 核数 */
    private static ExecutorService threadPool = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 10,
            Runtime.getRuntime().availableProcessors() * 16,
            0L, TimeUnit.NANOSECONDS, new LinkedBlockingQueue(1024), threadFactory);

    // 作用：创建一个可重用固定线程数的线程池
    // 优点：控制线程最大并发数，超出的线程会在队列中等待
    // 缺点：如果任务较多，并发数较大，内存开销大
    private static ExecutorService fixedThreadPool = Executors
            .newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, Executors.defaultThreadFactory());

    // 优点：适用于需要保证顺序执行各个任务
    // 单 Worker 线程池， 多余的任务将被放进队列
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * 执行任务
     */
    public static void execute(Runnable task) {
        // The cached pool reuses idle threads and creates new non-daemon ones on demand, so a
        // burst of tasks can start as many threads as tasks; a null task throws
        // NullPointerException.
        cachedThreadPool.execute(task);
    }
}
