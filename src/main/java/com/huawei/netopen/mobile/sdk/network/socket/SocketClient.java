/*
 * Routes socket requests from pages in a WebView to TcpClient or UdpClient instances, chosen by
 * the bean's mode. connect creates a client, which reports its result to the page's
 * connectCallback; on success the client is registered under socket.toString(), the same string
 * the page receives as connectId. send and disconnect later look the client up by that id,
 * checking the TCP map first and then the UDP map. Both maps are ConcurrentHashMaps, so calls from
 * different threads can reach them.
 */
package com.huawei.netopen.mobile.sdk.network.socket;

import android.webkit.WebView;

import com.huawei.netopen.common.entity.SocketBean;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;

import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * socket 客户端管理
 *
 */
public class SocketClient {
    /**
     * 日志
     */
    private static final String LOG_TAG = SocketClient.class.getName();

    /**
     * tcp客户端的map
     */
    private Map<String, TcpClient> tcpClients = new ConcurrentHashMap<String, TcpClient>();

    /**
     * udp客户端的map
     */
    private Map<String, UdpClient> udpClients = new ConcurrentHashMap<String, UdpClient>();

    /**
     * 链接
     *
     * @param socketBean   socketBean
     * @param iframeId     iframeId
     * @param webView      webView
     * @param readCallback readCallback
     * @param connectCallback  connectCallback
     */
    public void connect(SocketBean socketBean, String iframeId, WebView webView, String readCallback,
                        String connectCallback) {
        // Mode matching ignores case, so "tcp" and "Tcp" also select TCP.
        if ("TCP".equalsIgnoreCase(socketBean.getMode())) {
            TcpClient tcpClient = new TcpClient(webView, iframeId, socketBean.getType(), readCallback, connectCallback);
            // The false argument selects a plain Socket instead of TCPUtils.initSSL(). Port and
            // timeout arrive as strings, and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException out of this method before any callback is made.
            Socket socket = tcpClient.connect(socketBean.getIp(), Integer.valueOf(socketBean.getPort()),
                    Integer.valueOf(socketBean.getTimeout()), false);
            if (socket != null) {
                // TcpClient.connect has already sent the connectId to the page by the time it
                // returns, so the client is stored only afterwards. A null socket means the
                // failure was already reported to the page.
                tcpClients.put(socket.toString(), tcpClient);
            }
        } else if ("UDP".equalsIgnoreCase(socketBean.getMode())) {
            UdpClient udpClient = new UdpClient(webView, iframeId, socketBean.getType(), readCallback, connectCallback);
            DatagramSocket socket = udpClient.connect(socketBean.getIp(), Integer.valueOf(socketBean.getPort()),
                    Integer.valueOf(socketBean.getTimeout()));
            if (socket != null) {
                udpClients.put(socket.toString(), udpClient);
            }
        } else {
            Logger.info(LOG_TAG, "mode:" + socketBean.getMode() + " is failed");
            // Unlike the clients, this error goes straight to connectCallback without the
            // iframeCallback wrapper. It is also loaded on the calling thread and not through
            // webView.post.
            String url = "javascript: " + connectCallback + "('" + "{\"Error\":\"-1\"}" + "')";
            webView.loadUrl(SafeText.safePath(url));
        }
    }

    /**
     * 断开链接
     *
     * @param connectId connectId
     * @return true or false
     */
    public boolean disconnect(String connectId) {
        // Starts as true, so an unknown connectId still reports success. A known client is removed
        // from its map even when its disconnect fails.
        boolean connectIdState = true;
        if (tcpClients.get(connectId) != null) {
            connectIdState = tcpClients.get(connectId).disconnect();
            tcpClients.remove(connectId);
        } else if (udpClients.get(connectId) != null) {
            connectIdState = udpClients.get(connectId).disconnect();
            udpClients.remove(connectId);
        } else {
            Logger.info(LOG_TAG, "connectId is failed");
        }
        return connectIdState;
    }

    /**
     * 发送消息
     *
     * @param connectId connectId
     * @param data      data
     * @return true or false
     */
    public boolean send(String connectId, String data) {
        // Starts as false, so an unknown connectId reports failure without sending anything.
        boolean connectIdState = false;
        if (tcpClients.get(connectId) != null) {
            connectIdState = tcpClients.get(connectId).send(data);
        } else if (udpClients.get(connectId) != null) {
            connectIdState = udpClients.get(connectId).send(data);
        } else {
            Logger.info(LOG_TAG, "connectId is failed");
        }
        return connectIdState;
    }
}
