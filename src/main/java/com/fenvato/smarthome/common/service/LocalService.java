/*
 * Runs a foreground service that stays bound to RemoteService and binds again whenever that
 * binding drops. Each start command binds RemoteService with BIND_IMPORTANT, shows a notification
 * through startForeground, and returns START_STICKY so the system recreates the service after
 * killing it. Clients that bind here get a RemoteConnection stub that answers only getName. The
 * connection object made in onCreate is shared by the bind in onStartCommand and every rebind in
 * onServiceDisconnected, so it must exist before the first start command, which the Service
 * lifecycle ensures by calling onCreate first.
 */
package com.fenvato.smarthome.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.fenvato.smarthome.R;

public class LocalService extends Service {
    /**
     * Created once in onCreate and returned from every onBind call, so all bound clients share the
     * same stub.
     */
    private LocalServiceBinder binder;
    /**
     * Passed to every bindService call in this class, so connect and disconnect events for all
     * those binds arrive in the same callback object.
     */
    private RemoteServiceConnection serviceConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == binder) {
            binder = new LocalServiceBinder();
        }

        serviceConnection = new RemoteServiceConnection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binding happens on every start command, not just on creation, so a sticky restart, which
        // comes back through here, also restores the link to RemoteService.
        bindService(new Intent(this, RemoteService.class), serviceConnection,
                Context.BIND_IMPORTANT);

        // Tapping the notification re-sends the intent that this start came with to this service,
        // or a plain intent for this service when the system restarted it without one.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                intent != null ? intent : new Intent(this, LocalService.class), 0);

        // From API 26 on, a notification must name a channel, so this branch creates the channel
        // before posting, while older versions use the compat builder with the same content and no
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            //唯一的通知通道的id
            String notificationChannelId = "1";
            //Android8.0通知适配
            Notification.Builder builder = new Notification.Builder(this, notificationChannelId);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setTicker(getResources().getText(R.string.app_name))
                    .setContentTitle("保活标题")
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentText("为了消息及时送达,请勿删除")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            //通道名称
            CharSequence name = "channle_name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, name, importance);

            //LED灯
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            //显示Badge
            notificationChannel.setShowBadge(true);

            // The channel is created before startForeground because the builder above only refers
            // to it by id.
            notificationManager.createNotificationChannel(notificationChannel);

            // The start request's id doubles as the notification id.
            startForeground(startId,builder.build());
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setTicker(getResources().getText(R.string.app_name))
                    .setContentTitle("保活标题")
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentText("为了消息及时送达,请勿删除")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false);
            startForeground(startId, builder.build());
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which the pending intent above
        // handles.
        return START_STICKY;
    }

    /**
     * Binder handed out by onBind; a bound peer calling getName across processes receives the
     * fixed name below.
     */
    class LocalServiceBinder extends
            RemoteConnection.Stub {
        @Override
        public String getName() throws RemoteException {
            return "LocalService";
        }
    }

    /**
     * Tracks the binding to RemoteService; on a drop it logs, shows a short toast, then starts and
     * rebinds that service.
     */
    class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("KeepAliveService", "建立连接成功！");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("KeepAliveService", "RemoteService服务被干掉了~~~~断开连接！");
            Toast.makeText(LocalService.this, "断开连接", Toast.LENGTH_SHORT).show();
            // Starting RemoteService before rebinding makes it a started service, not just a bound
            // one, and rebinding with the same connection means this callback fires again on the
            // next drop.
            LocalService.this.startService(new Intent(LocalService.this, RemoteService.class));

            LocalService.this.bindService(new Intent(LocalService.this, RemoteService.class),
                    serviceConnection, Context.BIND_IMPORTANT);
        }
    }
}
