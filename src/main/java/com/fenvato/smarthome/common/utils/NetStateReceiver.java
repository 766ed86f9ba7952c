/*
 * Turns the system connectivity broadcast into the 0/1 state held by the StateNotifier singleton.
 * create registers a fresh receiver and pushes the current state at once, so listeners have a
 * value before any broadcast arrives. Each later broadcast recomputes the state and pushes it
 * again. onResult only logs what it is given.
 */
package com.fenvato.smarthome.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenvato.smarthome.common.listener.IntResultListener;

/**
 * Watches the connectivity broadcast and feeds StateNotifier: 1 = a network is connected, 0 = none.
 */
public class NetStateReceiver extends BroadcastReceiver implements IntResultListener {

    private static final String TAG = NetStateReceiver.class.getSimpleName();

    /**
     * Registers a receiver for connectivity changes on the application context, sets the current
     * state in StateNotifier and returns the receiver (it also listens to StateNotifier and logs
     * each change).
     */
    @SuppressWarnings("deprecation")
    public static IntResultListener create(Context context) {
        NetStateReceiver receiver = new NetStateReceiver();
        // Registering on the application context means the receiver is not tied to one activity's
        // lifetime; the given context is used when there is no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Pushes the state before returning, because the broadcast may not fire until the network
        // next changes.
        StateNotifier.getInstance().setStateAndNotify(isConnected(appContext) ? 1 : 0);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Recomputes the state from the live connectivity rather than reading the intent's extras.
        StateNotifier.getInstance().setStateAndNotify(isConnected(context) ? 1 : 0);
    }

    @Override
    public void onResult(int result) {
        Log.d(TAG, "network state " + result);
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        // getActiveNetworkInfo is deprecated on newer API levels, which is why the warning is
        // suppressed above.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as disconnected, the same as a missing
        // manager.
        return info != null && info.isConnected();
    }
}
