/*
 * Gives a WebView page one UDP socket tied to a single remote address. connect creates and
 * connects the socket, starts a UdpReadThread that forwards each received datagram to the read
 * callback as {"data":...}, and reports {"Error":"0","connectId":...} or {"Error":"-1"} to the
 * connect callback. send encodes the text with the type given at construction, and disconnect
 * closes the socket, which also ends the read thread. All results reach JavaScript through
 * callBack, which escapes them and loads the script on the WebView's UI thread.
 */
package com.huawei.netopen.mobile.sdk.network.socket;

import android.webkit.WebView;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Udp客户端
 */
public class UdpClient {

    /**
     * 日志
     */
    private static final String LOG_TAG = UdpClient.class.getName();

    /**
     * socket
     */
    private DatagramSocket socket = null;

    /**
     * 解析类型
     */
    private String type;

    /**
     * webView
     */
    private WebView webView;

    /**
     * 读取回调
     */
    private String readCallback;

    /**
     * 链接回调
     */
    private String connectCallback;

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
    public UdpClient(WebView webView, String iframeId, String type, String readCallback, String connectCallback) {
        this.webView = webView;
        this.type = type;
        this.readCallback = readCallback;
        this.connectCallback = connectCallback;
        this.iframeId = iframeId;
    }

    /**
     * @param hostId         hostId
     * @param udpPort        udpPort
     * @param connectTimeout connectTimeout（未使用）
     * @return DatagramSocket
     */
    public DatagramSocket connect(String hostId, int udpPort, int connectTimeout) {
        // No packets are exchanged here. UDP connect only records the peer, so success means the
        // socket was created and connected, not that anything listens at the peer. connectTimeout
        // is never read.
        String resp;
        DatagramSocket datagramSocket = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // 创建套接字地址对象（预连接）
            InetSocketAddress socketAddress = new InetSocketAddress(hostId, udpPort);
            // Passing null creates the socket unbound. Connecting it then limits sends and
            // receives to the given peer.
            socket = new DatagramSocket(null);
            socket.connect(socketAddress);
            // A 1000 ms receive timeout makes the read thread wake once a second when idle. The
            // timeout is caught and the wait resumes.
            socket.setSoTimeout(1000);

            jsonObject.put("Error", "0");
            jsonObject.put("connectId", socket.toString());

            // The read thread and the connect callback both run before the socket is returned, so
            // SocketClient stores the client only after the page already has its connectId.
            UdpReadThread readThread = new UdpReadThread(socket); // 开始读操作
            ThreadUtils.execute(readThread);
            callBack(connectCallback, jsonObject.toString());
            Logger.info(LOG_TAG, "udp connect ok");
            datagramSocket = socket;
        } catch (SocketException e) {
            Logger.error(LOG_TAG, "", e);
            // 当前连接已关闭
            if (socket != null) {
                socket.close();
            }
            resp = "{\"Error\":\"-1\"}";
            callBack(connectCallback, resp);

        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
            socket.close();
            resp = "{\"Error\":\"-1\"}";
            callBack(connectCallback, resp);
        }
        // Null on every failure path, so SocketClient registers nothing and the page sees only the
        // error callback.
        return datagramSocket;
    }

    /**
     * 断开链接
     *
     * @return true
     */
    public boolean disconnect() {
        // Closing makes a receive in the read thread throw, so the page also gets {"Error":"-1"}
        // on readCallback after a normal disconnect.
        if (null != socket) {
            socket.disconnect();
            socket.close();
        }

        // Always returns true. Disconnecting and closing a DatagramSocket report no checked
        // failure.
        return true;
    }

    /**
     * 发送消息
     *
     * @return 是否成功
     */
    public boolean send(String value) {
        byte[] byteArray = SocketClientUtil.getByteResult(type, value);
        boolean isSend = false;
        // Requires a successful connect. The packet carries no address and goes to the peer fixed
        // in connect.
        DatagramPacket packet = new DatagramPacket(byteArray, byteArray.length);
        try {
            socket.send(packet);
            isSend = true;
        } catch (IOException e) {
            // Send failures are logged and return false; nothing is reported to the page.
            Logger.error(LOG_TAG, "", e);
            isSend = false;
        }
        return isSend;
    }

    /**
     * 回调
     *
     * @param function function
     * @param result   result
     */
    public void callBack(final String function, final String result) {
        Logger.error("udp AppJSBridge", "  function--" + function + " ,result--" + result);
        Logger.error(LOG_TAG, "udp 160 : " + result);
        String jsCode = "";
        String jsResult = escapeJsString(result);
        // Dispatches the same way as the TCP client: function('result') for top-level pages, and
        // iframeCallback('result','iframeId','function') when an iframeId is set.
        if (StringUtils.isEmpty(iframeId)) {
            jsCode = "javascript: " + function + "('" + jsResult + "')";
        } else {
            jsCode = "javascript: iframeCallback('" + jsResult + "','" + iframeId + "','" + function + "')";
        }
        Logger.info(LOG_TAG, jsCode);
        // The script is built and logged on the calling thread; only loadUrl runs on the UI
        // thread, through webView.post.
        final String fJsCode = jsCode;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(fJsCode);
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
     * 读Udp线程
     */
    final class UdpReadThread implements Runnable {

        /**
         * socket
         */
        private DatagramSocket socket = null;

        /**
         * @param socket socket
         */
        public UdpReadThread(DatagramSocket socket) {
            this.socket = socket;
        }

        @Override
        public final void run() {
            byte[] buffer = new byte[1024];
            // One packet and buffer are reused for every datagram. A datagram longer than 1024
            // bytes is truncated to fit the buffer.
            DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
            while (true) {
                try {
                    // Blocks for at most the 1000 ms timeout set in connect.
                    socket.receive(datagramPacket);
                    JSONObject jsonObject = new JSONObject();
                    // 只取本次收到的数据
                    byte[] received = Arrays.copyOfRange(datagramPacket.getData(), datagramPacket.getOffset(),
                            datagramPacket.getOffset() + datagramPacket.getLength());
                    // Copying from offset to offset + length keeps only this datagram's bytes, so
                    // a short datagram does not carry leftovers from a longer earlier one. A
                    // 3-byte datagram yields a 3-byte array for SocketClientUtil.getResult.
                    jsonObject.put("data", SocketClientUtil.getResult(type, received));
                    Logger.info(LOG_TAG, "udp: " + jsonObject.toString());
                    callBack(readCallback, jsonObject.toString());

                } catch (SocketTimeoutException localSocketTimeoutException) {
                    // Timeouts are expected while idle and are only logged at debug level before
                    // waiting again.
                    Logger.debug(LOG_TAG, "UdpClientReadThread has SocketTimeoutException",
                            localSocketTimeoutException);
                    continue;
                } catch (IOException e) {
                    // Any other I/O error, including the one caused when disconnect closes the
                    // socket, reports {"Error":"-1"} to the read callback and stops the thread. A
                    // JSONException ends it the same way.
                    Logger.error(LOG_TAG, "", e);
                    String resp = "{\"Error\":\"-1\"}";
                    callBack(readCallback, resp);
                    break;
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, "", e);
                    String resp = "{\"Error\":\"-1\"}";
                    callBack(readCallback, resp);
                    break;
                }
            }
        }
    }
}
