/*
 * An Android service that owns the long connections and passes their messages on to clients in
 * other processes. Clients bind, send credentials through initAuth or initXCAuth, and register
 * ITaskCallback objects. Those calls land in the anonymous Stub, which fills SocketIoContext or
 * XCSocketIoContext and starts it with the shared Handler. Each message the Handler receives is
 * turned into a string and pushed to each registered callback. Destroying the service disconnects
 * both contexts.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.CrashHandler;

/**
 * websocket长连接服务
 * 
 */
public class WebsocketService extends Service
{
    /**
     * This Handler is built with the service on the main thread, so messages from both socket
     * contexts are handled on that thread's Looper.
     */
    final Handler handler = new Handler()
    {
        @Override
        public final void handleMessage(Message message)
        {
            // message.obj must be non-null; its toString value is the payload sent to clients.
            onReceive(message.obj.toString());
        }
    };
    
    private void onReceive(final String message)
    {
        // beginBroadcast takes a snapshot of the callbacks and must be paired with
        // finishBroadcast. The catch inside the loop keeps one failing client from stopping
        // delivery to the others.
        int N = broadcastCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++)
        {
            try
            {
                if (null != broadcastCallbacks.getBroadcastItem(i))
                {
                    broadcastCallbacks.getBroadcastItem(i).notifyMessage(message);
                }
            }
            catch (RemoteException e)
            {
                Logger.error("WebsocketService", "RemoteException", e);
            }
        }
        broadcastCallbacks.finishBroadcast();
    }

    /**
     * RemoteCallbackList drops a callback when its process dies, so crashed clients need no manual
     * removal.
     */
    final RemoteCallbackList<ITaskCallback> broadcastCallbacks = new RemoteCallbackList<ITaskCallback>();

    private final ITaskBinder.Stub binder = new ITaskBinder.Stub()
    {
        @Override
        public final void registerCallback(ITaskCallback callback) throws RemoteException
        {
            // A null callback is skipped, which is the case when a client passes no binder.
            if (null != callback)
            {
                broadcastCallbacks.register(callback);
            }
        }

        @Override
        public final void unRegisterCallback(ITaskCallback callback) throws RemoteException
        {
            if (null != callback)
            {
                broadcastCallbacks.unregister(callback);
            }
        }
        @Override
        public final void initAuth(String url,String account,String token,String clientId) throws RemoteException{
        	init(url,account,token,clientId);
        }

		@Override
		public final void initXCAuth(String url, String account, String token, String clientId) throws RemoteException {
			initXC(url,account,token,clientId);
		} 
        
    };
    
    
    //初始化长连接
    public void init(String url,String account,String token,String clientId){
    	// The credentials are stored before init because setConn reads them when it emits the
    	// registration event.
    	SocketIoContext.getInstance().setServerUrl(url);
		SocketIoContext.getInstance().setAccount(account);
		SocketIoContext.getInstance().setToken(token);
		SocketIoContext.getInstance().setClientId(clientId);
		SocketIoContext.getInstance().init(handler);
    }
    
    //初始化XC长连接
	public void initXC(String url, String imAccountId, String imName, String imPassword) {
		// The IM account id, name and password go into the account, token and client id slots, and
		// XCSocketIoContext sends them with iAccountRegisterNoAuth.
		XCSocketIoContext.getInstance().setServerUrl(url);
		XCSocketIoContext.getInstance().setAccount(imAccountId);
		XCSocketIoContext.getInstance().setToken(imName);
		XCSocketIoContext.getInstance().setClientId(imPassword);
		XCSocketIoContext.getInstance().init(handler);
	}
    
    @Override
    public void onCreate()
    {
        /*获取捕捉异常实例，并初始化 */
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.error("WebsocketService", "onBind");
        return binder;
    }
    
    @Override
    public void onDestroy()
    {
    	// This stops both reconnect timers and sockets; otherwise their timer threads would keep
    	// reconnecting after the service is gone.
    	SocketIoContext.getInstance().disconnect();
    	XCSocketIoContext.getInstance().disconnect();
        super.onDestroy();
    }
}
