/*
 * Bridges socket.io callbacks onto an Android Handler's thread. Messages and event arguments pass
 * through post, which drops nulls and converts each one to a String before queueing it. The held
 * SocketIO is read only to log its connected state on disconnect.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Handler;
import android.os.Message;

import com.huawei.netopen.common.util.Logger;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import org.json.JSONObject;

/**
 * Callback of one socket.io connection: every pushed message or event argument is posted to the
 * handler as the text in Message.obj; connection changes are only logged, the owner's timer
 * reconnects.
 */
public class SocketIOClientCallBack implements IOCallback
{
    private static final String TAG = SocketIOClientCallBack.class.getName();
    
    private final Handler handler;
    
    private final SocketIO socketIO;
    
    public SocketIOClientCallBack(Handler handler, SocketIO socketIO)
    {
        this.handler = handler;
        this.socketIO = socketIO;
    }
    
    private void post(Object data)
    {
        // Skips null so the handler never receives a null obj.
        if (data == null)
        {
            return;
        }
        // obtainMessage takes a pooled Message already targeted at this handler, and sendMessage
        // queues it for the handler's thread.
        Message message = handler.obtainMessage();
        // toString turns a JSONObject into its JSON text, so receivers only ever parse strings.
        message.obj = data.toString();
        handler.sendMessage(message);
    }
    
    @Override
    public void onDisconnect()
    {
        Logger.info(TAG, "onDisconnect, connected = " + socketIO.isConnected());
    }
    
    @Override
    public void onConnect()
    {
        Logger.info(TAG, "onConnect");
    }
    
    @Override
    public void onMessage(String data, IOAcknowledge ack)
    {
        post(data);
    }
    
    @Override
    public void onMessage(JSONObject json, IOAcknowledge ack)
    {
        post(json);
    }
    
    @Override
    public void on(String event, IOAcknowledge ack, Object... args)
    {
        // The event name is logged but not posted, so the handler cannot tell event arguments from
        // plain messages.
        Logger.info(TAG, "on event: " + event);
        if (args != null)
        {
            for (Object arg : args)
            {
                post(arg);
            }
        }
    }
    
    @Override
    public void onError(SocketIOException socketIOException)
    {
        Logger.error(TAG, "onError", socketIOException);
    }
}
