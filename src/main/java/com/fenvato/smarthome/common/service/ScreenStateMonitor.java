/*
 * Registers a receiver for screen-on and screen-off broadcasts on the given context and logs each
 * change. Nothing is received until startListening is called after construction. The receiver
 * records the latest action it saw in lastAction, replacing it on each broadcast. On screen-off it
 * also reads the application foreground flag and a stored preference.
 */
package com.fenvato.smarthome.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;

public class ScreenStateMonitor {
    private Context context;

    private ScreenReceiver receiver;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    /**
     * 开启监听
     */
    public void startListening() {
        // Screen on/off broadcasts reach only receivers registered at runtime, which is why
        // registration goes through a context and not a manifest entry.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        /**
         * Replaced on every broadcast, so it holds only the most recent screen action, or null
         * before the first one.
         */
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {//开屏
                System.out.println("-----开屏----");
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {//锁屏
                System.out.println("-----锁屏----");
                Log.e("nail","锁屏");
                if(!BaseApplication.getInstance().isForeground()&&!PreferenceUtils.getBoolean2("is_guesture_skip",false)){
                }
            }

        }
    }



}
