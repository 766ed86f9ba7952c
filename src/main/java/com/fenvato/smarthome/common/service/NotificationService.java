/*
 * Service that, once created, listens for two kinds of system broadcast: the close-system-dialogs
 * action and screen on/off through ScreenStateMonitor. When the close-dialogs broadcast says the
 * home key or the recent-apps key was pressed, it sets the foreground flag on BaseApplication to
 * true. Screen events are handled entirely inside ScreenStateMonitor. onBind returns null, so the
 * service can be started but not bound.
 */
package com.fenvato.smarthome.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvato.smarthome.base.BaseApplication;

public class NotificationService extends Service {


    /**
     * Kept in a field so the monitor and its registered receiver stay reachable for the service's
     * lifetime.
     */
    private ScreenStateMonitor monitor;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //注册home键监听
        BroadcastReceiver mHomeKeyReceiver = new HomeKeyReceiver();
        // Home and recent-apps presses show up as ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra,
        // so that action is the only one this filter needs.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, iFilter);

        //开启屏幕监听
        startMonitor();
    }

    /**
     * 开启锁屏监听
     */
    private void startMonitor() {
        monitor = new ScreenStateMonitor(this);
       monitor.startListening();
    }


    /**
     * Reads the "reason" extra of close-system-dialogs broadcasts; a missing reason or any value
     * other than the two keys below is ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

                String reason = intent.getStringExtra(SYSTEM_REASON);

                // The reason extra may be absent, and calling equals on it would then throw.
                if (reason != null) {

                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // home key处理点
                        Log.e("nail","Home键被监听");
                        BaseApplication.getInstance().setForeground(true);

                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        //多任务(recent apps)处理点
                        Log.e("nail","多任务键被监听");
                        BaseApplication.getInstance().setForeground(true);
                    }
                }
            }
        }
    }



}
