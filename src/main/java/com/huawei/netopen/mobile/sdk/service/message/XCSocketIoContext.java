/*
 * Follows the same connection lifecycle as SocketIoContext but as a separate singleton, with its
 * own socket, timer and credentials, so the XC connection runs alongside the standard one. init
 * replaces any earlier timer and socket, connects through setConn, then rechecks every 30 seconds
 * after a 10-second delay. setConn emits iAccountRegisterNoAuth instead of iAccountRegister, still
 * with account, token and client id.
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

public class XCSocketIoContext {
	private static final String TAG = XCSocketIoContext.class.getName();

	boolean active = true;

	private SocketIO socketIO;

	private IOCallback ioCallback;

	private static XCSocketIoContext instance = new XCSocketIoContext();

	private Handler handler;

	private Timer timer;

	private String account;

	private String token;

	private String clientId;

	private String serverUrl;

	public static XCSocketIoContext getInstance() {
		return instance;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public IOCallback getIoCallback() {
		return ioCallback;
	}

	public void setIoCallback(IOCallback ioCallback) {
		this.ioCallback = ioCallback;
	}

	public SocketIO getSocketIO() {
		return this.socketIO;
	}

	public void setSocketIO(SocketIO socketIO) {
		this.socketIO = socketIO;
	}

	public void init(Handler handler) {
		this.handler = handler;

		SSLContext sslContext = SSLCertificateManager.getSslContext();
		if (sslContext != null) {
			// This sets the library-wide default, so it also applies to the sockets
			// SocketIoContext opens later.
			SocketIO.setDefaultSSLSocketFactory(sslContext);
		}

		// A repeated init cancels the earlier loop, so only one reconnect timer runs for this
		// context.
		if (null != timer) {
			timer.cancel();
		}
		if (null != socketIO) {
			socketIO.disconnect();
		}
		active = true;
		setConn();

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (active) {
					Logger.debug(TAG, "Timer running...");
					reConn();
				}
			}
		}, 10L * 1000L, 30L * 1000L); // 10秒后开始执行，以后每30秒执行一次
	}

	/**
	 * 设置连接
	 */
	public void setConn() {
		try {
			socketIO = new SocketIO();
			// The Handler here is the same one WebsocketService gives SocketIoContext, so messages
			// from both connections reach the same broadcast.
			ioCallback = new SocketIOClientCallBack(handler, socketIO);
			socketIO.connect(serverUrl, ioCallback);

			socketIO.emit("iAccountRegisterNoAuth", account, token, clientId);
		} catch (MalformedURLException e) {
			Logger.error(TAG, "MalformedURLException", e);
		}
	}

	public void reConn() {
		if (null == socketIO) {
			Logger.error(TAG, "reConn socketIO is null!");
			return;
		}
		// A live connection is left as it is; only a dropped one is disconnected and rebuilt.
		if (!socketIO.isConnected()) {
			socketIO.disconnect();
			setConn();
		}
	}

	public void disconnect() {
		// Clearing the flag first makes any timer tick that still runs skip reConn.
		active = false;
		if (null != timer) {
			timer.cancel();
		}
		timer = null;
		if (null == socketIO) {
			Logger.error(TAG, "disconnect socketIO is null!");
			return;
		}
		socketIO.disconnect();
	}
}
