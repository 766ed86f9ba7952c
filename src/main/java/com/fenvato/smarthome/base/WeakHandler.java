/*
 * A Handler that keeps its target only through a WeakReference and passes each message to the
 * target's onMessage. Once the target has been garbage-collected, messages are logged and dropped,
 * so the handler itself never keeps the target alive.
 */
package com.fenvato.smarthome.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Handler弱引用，防止内存泄漏
 */
public class WeakHandler<T extends WeakHandler.MessageReceiver> extends Handler {

    public interface MessageReceiver {
        void onMessage(Message msg);
    }

    WeakReference<T> targetRef;


    public WeakHandler(T t) {
        targetRef = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = targetRef.get();
        if (t != null) {
            t.onMessage(msg);
        } else
            Log.e("BaseHandler", "t = null");
    }
}
