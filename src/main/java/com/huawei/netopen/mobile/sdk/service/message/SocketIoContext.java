/*
 * Holds one process-wide socket.io connection for the standard long connection, together with its
 * credentials. Callers set the server URL, account, token and client id, then call init with a
 * Handler. init cancels any earlier timer, disconnects any earlier socket, connects through
 * setConn and starts a timer that calls reConn every 30 seconds after a 10-second delay. setConn
 * emits an iAccountRegister event carrying the three credentials, and incoming events go to a
 * SocketIOClientCallBack bound to the Handler. disconnect clears the active flag and stops the
 * timer.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Handler;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

import io.socket.IOCallback;
import io.socket.SocketIO;

import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

public class SocketIoContext
{
    private static final String TAG = SocketIoContext.class.getName();

    /**
     * Checked on each timer tick. disconnect sets it false so a tick that still runs does nothing,
     * and init sets it true again.
     */
    boolean active = true;

    private SocketIO socketIO;

    private IOCallback ioCallback;

    private static SocketIoContext instance = new SocketIoContext();

    private Handler handler;

    private Timer timer;

    private String account;

    private String token;

    private String clientId;

    private String serverUrl;

    public static SocketIoContext getInstance()
    {
        return instance;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public IOCallback getIoCallback()
    {
        return ioCallback;
    }

    public void setIoCallback(IOCallback ioCallback)
    {
        this.ioCallback = ioCallback;
    }

    public SocketIO getSocketIO()
    {
        return this.socketIO;
    }

    public void setSocketIO(SocketIO socketIO)
    {
        this.socketIO = socketIO;
    }

    public void init(Handler handler)
    {
        this.handler = handler;
        
        // This is applied before connecting so the new socket uses the SDK's SSL context; when
        // none is available, the library default stays in place.
        SSLContext sslContext = SSLCertificateManager.getSslContext();
        if(sslContext != null)
        {
            SocketIO.setDefaultSSLSocketFactory(sslContext);
        }

        // Calling init again replaces the old timer and socket instead of starting a second
        // reconnect loop.
        if (null != timer)
        {
            timer.cancel();
        }
        if (null != socketIO)
        {
            socketIO.disconnect();
        }
        active = true;
        setConn();

        timer = new Timer();
        // Example: for init at t=0, the checks run at 10 s, 40 s, 70 s and so on, and each check
        // rebuilds the socket only if it is not connected.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (active)
                {
                    Logger.debug(TAG, "Timer running...");
                    reConn();
                }
            }
        }, 10L * 1000L, 30L * 1000L); // 10秒后开始执行，以后每30秒执行一次
    }

    /**
     * 设置连接
     */
    public void setConn()
    {
        try
        {
            // A new SocketIO and callback are built on every call, because reConn discards the old
            // socket after disconnecting it.
            socketIO = new SocketIO();
            ioCallback = new SocketIOClientCallBack(handler, socketIO);
            socketIO.connect(serverUrl, ioCallback);

            // The credentials set before init are sent here. Changing them later takes effect only
            // at the next setConn.
            socketIO.emit("iAccountRegister", account, token, clientId);
        }
        catch (MalformedURLException e)
        {
            // socketIO already holds the new, unconnected object, so the next timer tick finds it
            // not connected and retries with the same URL.
            Logger.error(TAG, "MalformedURLException", e);
        }
    }

    public void reConn()
    {
        // socketIO is null only if reConn runs before any setConn.
        if (null == socketIO)
        {
            Logger.error(TAG,"reConn socketIO is null!");
            return;
        }
        if (!socketIO.isConnected())
        {
            socketIO.disconnect();
            setConn();
        }
    }

    public void disconnect()
    {
        active = false;
        if (null != timer)
        {
            timer.cancel();
        }
        // Clearing the field leaves no stale timer for a later init to cancel.
        timer = null;
        if (null == socketIO)
        {
            Logger.error(TAG,"disconnect socketIO is null!");
            return;
        }
        socketIO.disconnect();
    }
}
