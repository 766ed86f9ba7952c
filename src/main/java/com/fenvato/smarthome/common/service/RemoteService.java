/*
 * Keeps LocalService running from this service: each start command binds to it with BIND_IMPORTANT
 * and returns START_STICKY, and a dropped binding starts and rebinds it. The connection object is
 * made in onCreate, so it exists before any start command or disconnect uses it. The binder handed
 * to clients only answers getName with a fixed string.
 */
package com.fenvato.smarthome.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Keep-alive half of a pair with LocalService (run in another process): every start binds to
 * LocalService, and when that binding drops it starts and binds it again.
 */
public class RemoteService extends Service {
    private RemoteServiceBinder binder;
    private LocalServiceConnection serviceConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One binder per service instance, returned unchanged by every onBind.
        if (null == binder) {
            binder = new RemoteServiceBinder();
        }

        serviceConnection = new LocalServiceConnection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binds again on every start command, including restarts caused by START_STICKY.
        bindService(new Intent(this, LocalService.class), serviceConnection,
                Context.BIND_IMPORTANT);
        // START_STICKY asks the system to recreate the service after its process is killed and
        // call onStartCommand again, which binds again.
        return START_STICKY;
    }

    class RemoteServiceBinder extends
            RemoteConnection.Stub {
        @Override
        public String getName() throws RemoteException {
            return "RemoteService";
        }
    }

    class LocalServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("KeepAliveService", "RemoteService connected to LocalService");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // LocalService's process died: start it again and bind anew.
            Log.i("KeepAliveService", "LocalService disconnected, restarting it");
            RemoteService.this.startService(new Intent(RemoteService.this, LocalService.class));

            // Rebinds with the same connection object, so the next disconnect is handled the same
            // way.
            RemoteService.this.bindService(new Intent(RemoteService.this, LocalService.class),
                    serviceConnection, Context.BIND_IMPORTANT);
        }
    }
}
