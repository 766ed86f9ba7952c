/*
 * A service that can be started but not bound: onBind returns null, so a bind request receives no
 * IBinder.
 */
package com.fenvato.smarthome.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the second daemon process (com.fenvato.zjk:process2); it only keeps that process
 * alive and offers no binding.
 */
public class Service2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
