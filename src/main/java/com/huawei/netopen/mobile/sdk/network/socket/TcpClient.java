/*
 * Holds one TCP connection for a WebView page and relays it to JavaScript. connect opens the
 * socket and reports {"Error":"0","connectId":...} or {"Error":"-1"} to the connect callback. On
 * success it starts a TcpReadThread through ThreadUtils, which forwards every chunk read to the
 * read callback as {"data":...}. send writes encoded data on the caller's thread, and disconnect
 * sets the volatile closed flag and closes the socket, which ends the read loop. Every callback
 * goes through callBack, which escapes the text and runs the JavaScript on the WebView's UI
 * thread.
 */
package com.huawei.netopen.mobile.sdk.network.socket;

import android.webkit.WebView;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.TCPUtils;
import com.huawei.netopen.common.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tcp客户端
 */
public class TcpClient {
    /**
     * 日志
     */
    private static final String LOG_TAG = TcpClient.class.getName();

    /**
     * 数据解析种类
     */
    private String type;

    /**
     * webView
     */
    private WebView webView;

    /**
     * Socket
     */
    private Socket socket;

    /**
     * tcp读取线程
     */
    private TcpReadThread readThread;

    /**
     * 读取回调
     */
    private String readCallback;

    /**
     * 链接回调
     */
    private String connectCallback;

    /**
     * 是否关闭标识
     */
    private volatile boolean closed = false;

    /**
     * iframeId
     */
    private String iframeId;

    /**
     * 构造函数
     *
     * @param webView         webView
     * @param iframeId        iframeId
     * @param type            type
     * @param readCallback    readCallback
     * @param connectCallback connectCallback
     */
    public TcpClient(WebView webView, String iframeId, String type, String readCallback, String connectCallback) {
        this.webView = webView;
        this.type = type;
        this.readCallback = readCallback;
        this.connectCallback = connectCallback;
        this.iframeId = iframeId;
    }

    /**
     * 链接
     *
     * @param hostId         hostId
     * @param tcpPort        tcpPort
     * @param connectTimeout connectTimeout
     * @return socket
     */
    public Socket connect(String hostId, int tcpPort, int connectTimeout) {
        // The three-argument form always uses SSL through TCPUtils.initSSL(). SocketClient calls
        // the four-argument form with false instead.
        return connect(hostId, tcpPort, connectTimeout, true);
    }

    /**
     * 断开链接
     *
     * @return true or false
     */
    public boolean disconnect() {
        boolean closedState = true;
        // The flag is set before closing, so the read thread stops after its current read even
        // when that read returns data or times out instead of failing.
        closed = true;
        // With no socket, as before connect or after SSL setup returned null, there is nothing to
        // close and the result stays true.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "", e);
                closedState = false;
            }
        }
        return closedState;
    }

    /**
     * 发送消息
     *
     * @param data data
     * @return true or false
     */
    public boolean send(String data) {
        boolean isSuccess = false;
        try {
            // Requires a successful connect. The payload is encoded with the same type the read
            // thread uses to decode replies, and true is returned only when both the write and the
            // flush complete.
            socket.getOutputStream().write(SocketClientUtil.getByteResult(type, data));
            socket.getOutputStream().flush();
            isSuccess = true;
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "", e);
        } catch (IOException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return isSuccess;
    }

    /**
     * 调用callback
     *
     * @param function function
     * @param result   result
     */
    public void callBack(final String function, final String result) {
        Logger.error("TCP AppJSBridge", "  function--" + function + " ,result--" + result);
        Logger.error(LOG_TAG, "tcp 186 : " + result);
        // Without a WebView the result is only logged, and the page is never notified.
        if (webView == null) {
            Logger.error(LOG_TAG, "webView is null, can NOT callback public.js");
            return;
        }

        // Escaping happens before posting, so the runnable only concatenates ready text into the
        // single-quoted argument.
        final String jsResult = escapeJsString(result);
        // WebView.post queues the runnable on the UI thread, which lets the read thread and
        // connect call this from background threads.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Top-level pages get function('result'). Pages inside an iframe get
                // iframeCallback('result','iframeId','function') and route the result themselves.
                if (StringUtils.isEmpty(iframeId)) {
                    webView.loadUrl("javascript: " + function + "('" + jsResult + "')");
                } else {
                    webView.loadUrl("javascript: iframeCallback('" + jsResult + "','" + iframeId + "','" + function
                            + "')");
                }
            }
        });
    }

    /**
     * 转义为单引号内的JavaScript字符串内容
     *
     * @param value 原始字符串
     * @return 转义后的字符串
     */
    private static String escapeJsString(String value) {
        // A null result becomes an empty string, so the page receives ''.
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 链接
     *
     * @param hostId         hostId
     * @param tcpPort        tcpPort
     * @param connectTimeout connectTimeout
     * @param isSsl          是否使用SSL
     * @return Socket
     */
    public Socket connect(String hostId, int tcpPort, int connectTimeout, boolean isSsl) {
        Socket sock = null;
        JSONObject jsonobj = new JSONObject();
        // TCPUtils.initSSL() may return null, which the next check reports to the page as a failed
        // connection.
        if (isSsl) {
            socket = TCPUtils.initSSL();
        } else {
            socket = new Socket();
        }
        String resp;
        if (socket == null) {
            resp = "{\"Error\":\"-1\"}";
            callBack(connectCallback, resp);
            return null;
        }
        InetSocketAddress socketAddress = new InetSocketAddress(hostId, tcpPort);
        try {
            // Options are set before connecting. Linger is off so close returns without waiting,
            // TCP_NODELAY sends small writes at once, and keep-alive probes are enabled. The read
            // timeout is 100 * 1000 ms = 100 s, after which a blocked read in the read thread
            // throws SocketTimeoutException.
            socket.setSoLinger(false, 0);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            socket.setSoTimeout(100 * 1000);

            // connectTimeout is in milliseconds, and a value of 0 waits without limit. An
            // unreachable host or a refused port throws IOException into the first catch.
            socket.connect(socketAddress, connectTimeout);
            // Send and receive buffers are set to 1024 bytes after connecting, the same size as
            // the read buffer in TcpReadThread.
            socket.setSendBufferSize(1024);
            socket.setReceiveBufferSize(1024);

            jsonobj.put("Error", "0");
            // socket.toString() is the connectId the page later passes to SocketClient.send and
            // disconnect, and also the key SocketClient stores this client under.
            jsonobj.put("connectId", socket.toString());
        } catch (IOException e) {
            Logger.error(LOG_TAG, "", e);
            // Every failure path closes the socket, reports {"Error":"-1"} to the connect callback
            // and returns null, so SocketClient registers nothing.
            try {
                socket.close();
            } catch (IOException e1) {
                Logger.error(LOG_TAG, "", e);
            }
            resp = "{\"Error\":\"-1\"}";
            callBack(connectCallback, resp);
            return null;
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "tcp json", e);
            try {
                socket.close();
            } catch (IOException e1) {
                Logger.error(LOG_TAG, "", e);
            }
            resp = "{\"Error\":\"-1\"}";
            callBack(connectCallback, resp);
            return null;
        }

        // Reading starts before the page is told about the connection. The thread keeps its own
        // reference to this socket.
        readThread = new TcpReadThread(socket);
        ThreadUtils.execute(readThread);

        // 建立连接后直接调用回调函数，再更新connectId，管理TCP连接
        callBack(connectCallback, jsonobj.toString());

        sock = socket;
        return sock;
    }

    /**
     * 读线程
     */
    final class TcpReadThread implements Runnable {
        /**
         * Kept apart from the outer socket field, which another connect call on the same client
         * would replace.
         */
        private Socket socket;

        /**
         * 构造函数
         *
         * @param socket socket
         */
        public TcpReadThread(Socket socket) {
            this.socket = socket;
        }

        /**
         * 循环读取数据，直到流结束、出错或连接关闭
         */
        @Override
        public final void run() {
            InputStream readStream = null;
            try {
                readStream = socket.getInputStream();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "TcpClientReadThread has IOException", e);
            }
            // If the stream can't be obtained, the thread ends at once and the page gets neither
            // data nor an error.
            if (readStream == null) {
                Logger.error(LOG_TAG, "readStream is null");
                return;
            }

            byte[] buffer = new byte[1024];
            int len;
            // The loop continues after timeouts and zero-length reads. It stops when len is -1
            // (end of stream or an error) or when disconnect has set closed, and the flag is
            // checked only after a read returns.
            do {
                try {
                    // TCP keeps no message boundaries. Each read returns up to 1024 bytes, so one
                    // message from the peer may arrive in several read callbacks, or several
                    // messages in one.
                    len = readStream.read(buffer);
                    if (len > 0) {
                        JSONObject jsonObject = new JSONObject();
                        byte[] byteArray = new byte[len];
                        // Only the len bytes from this read are copied, so leftover bytes from an
                        // earlier, longer read are not passed on. For len = 5,
                        // SocketClientUtil.getResult gets exactly 5 bytes.
                        System.arraycopy(buffer, 0, byteArray, 0, byteArray.length);
                        jsonObject.put("data", SocketClientUtil.getResult(type, byteArray));
                        Logger.info(LOG_TAG, "tcp:" + jsonObject.toString());
                        callBack(readCallback, jsonObject.toString());
                    }
                } catch (SocketTimeoutException localSocketTimeoutException) {
                    // 读超时继续等待
                    len = 0;
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "", e);
                    // An IOException, including the one caused when disconnect closes the socket,
                    // ends the loop without notifying the page.
                    len = -1;
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, "", e);
                    len = -1;
                }
            } while (len != -1 && !closed);
            // Closing a Socket's input stream also closes the socket itself, per java.net.Socket.
            FileUtil.closeIoStream(readStream);
        }
    }
}
