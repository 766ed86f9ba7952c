/*
 * A Callback that records the SDK's answer in handle or exception and then sets done. result() and
 * errorCode() both call waitDone, which runs Robolectric's main looper until done is set or 20
 * seconds pass. A test must therefore call one of them after starting the SDK call. Only one of
 * the two callbacks is expected per call.
 */
package com.huawei.netopen.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test helper: a Callback that a test waits on, running the main looper (where the SDK delivers
 * its answers) until the call has ended.
 */
public class SdkCall<T> implements Callback<T> {

    /**
     * Volatile, so waitDone's loop sees the write made in handle or exception. result and error
     * are written before done, so reading done as true also makes them visible.
     */
    private volatile boolean done;
    private T result;
    private ActionException error;

    @Override
    public void handle(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void exception(ActionException exception) {
        this.error = exception;
        done = true;
    }

    /** Waits for the answer; returns the result or fails with the SDK's error code. */
    public T result() {
        waitDone();
        if (error != null) {
            throw new AssertionError("SDK error " + error.getErrorCode() + ": " + error.getErrorMessage());
        }
        return result;
    }

    /** Waits for the answer and returns the SDK's error code; fails if the call succeeded. */
    public String errorCode() {
        waitDone();
        if (error == null) {
            throw new AssertionError("expected an error, got " + result);
        }
        return error.getErrorCode();
    }

    private void waitDone() {
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets answers from other threads arrive between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the method returns at once, without the final
                // idle or the no-answer check. The caller then reads whatever was stored, possibly
                // null.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more pass after the loop runs anything posted during the last sleep, such as work
        // queued right after the callback set done.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done) {
            throw new AssertionError("no answer from the SDK");
        }
    }
}
