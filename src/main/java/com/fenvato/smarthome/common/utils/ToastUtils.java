/*
 * Shows toasts from any thread through a lazily created singleton. Each show posts to the main
 * looper and reuses one Toast, so a new message replaces the current toast's text instead of
 * queuing another toast.
 */
package com.fenvato.smarthome.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvato.smarthome.base.BaseApplication;

public class ToastUtils {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ToastUtils instance = null;
    /**
     * Read and written only inside runnables on the main thread, so it needs no locking.
     */
    private Toast toast = null;

    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    public void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void show(int msgId) {
        show(msgId, Toast.LENGTH_SHORT);
    }

    public void show(final String msg, final int length) {
        // Null or empty text is ignored; the resource-id overload has no such check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // Uses the application context, so the reused toast holds no activity.
                    toast = Toast.makeText(BaseApplication.getAppContext(), msg, length);
                    toast.show();
                } else {
                    toast.setText(msg);
                    toast.setDuration(length);
                    toast.show();
                }
            }
        });
    }

    public void show(final int msgId, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.getAppContext(), msgId, length);
                    toast.show();
                } else {
                    toast.setText(msgId);
                    toast.setDuration(length);
                    toast.show();
                }
            }
        });
    }
}
