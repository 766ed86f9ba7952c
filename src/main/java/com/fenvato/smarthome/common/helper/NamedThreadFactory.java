/*
 * Wraps another ThreadFactory, defaulting to Executors.defaultThreadFactory, and adjusts each
 * thread it creates. newThread lets the delegate build the thread, then applyConfig sets the name,
 * uncaught-exception handler, priority and daemon flag. Each setting is applied only when
 * configured and otherwise leaves the delegate's choice. Instances come from Builder, whose build
 * copies the current settings and then resets the builder for reuse.
 */
package com.fenvato.smarthome.common.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 自定义线程工厂
 */

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    private final String namePattern;
    private final Integer priority;
    private final Boolean daemon;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Shared counter for thread names; it is atomic, so concurrent newThread calls never get the
     * same number.
     */
    private final AtomicLong threadCount;

    private NamedThreadFactory(Builder builder) {
        if (builder.threadFactory == null) {
            delegate = Executors.defaultThreadFactory();
        } else {
            delegate = builder.threadFactory;
        }
        namePattern = builder.namePattern;
        priority = builder.priority;
        daemon = builder.daemon;
        uncaughtExceptionHandler = builder.exceptionHandler;
        threadCount = new AtomicLong();
    }

    public final ThreadFactory getDelegate() {
        return delegate;
    }

    public final String getNamePattern() {
        return namePattern;
    }

    public final Boolean getDaemon() {
        return daemon;
    }

    public final Integer getPriority() {
        return priority;
    }

    public final Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = getDelegate().newThread(runnable);
        applyConfig(thread);
        return thread;
    }

    private void applyConfig(Thread thread) {
        if (getNamePattern() != null) {
            // The counter advances only when a pattern is set and starts at 1. With pattern
            // "worker-%d", the first two threads are named worker-1 and worker-2.
            Long count = threadCount.incrementAndGet();
            thread.setName(String.format(getNamePattern(), count));
        }
        if (getUncaughtExceptionHandler() != null) {
            thread.setUncaughtExceptionHandler(getUncaughtExceptionHandler());
        }
        if (getPriority() != null) {
            thread.setPriority(getPriority());
        }
        if (getDaemon() != null) {
            thread.setDaemon(getDaemon());
        }
    }

    /**
     * Only the name pattern and daemon flag have setters here, so the delegate factory, priority
     * and handler stay null and their defaults apply.
     */
    public static class Builder {

        private ThreadFactory threadFactory;
        private String namePattern;
        private Integer priority;
        private Boolean daemon;
        private Thread.UncaughtExceptionHandler exceptionHandler;

        public Builder setNamePattern(String namePattern) {
            if (namePattern == null) {
                throw new NullPointerException("Naming pattern must not be null!");
            }
            this.namePattern = namePattern;
            return this;
        }

        public Builder setDaemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public void reset() {
            threadFactory = null;
            exceptionHandler = null;
            namePattern = null;
            priority = null;
            daemon = null;
        }

        /**
         * Because reset runs after construction, one builder can produce several factories, but
         * each one needs its settings supplied again.
         */
        public NamedThreadFactory build() {
            NamedThreadFactory factory = new NamedThreadFactory(this);
            reset();
            return factory;
        }
    }
}
