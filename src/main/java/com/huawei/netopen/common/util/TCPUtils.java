/*
 * Sends one request to a nearby device over a plain or TLS socket and reads back one reply, both
 * framed as a 4-byte big-endian length followed by UTF-8 text. sendNearRequest chooses the socket
 * (initSSL builds the TLS one from the shared TM), then configures and connects it and writes the
 * framed request. It then calls readFully twice, once for the length header and once for the body.
 * Streams and socket are always closed in finally, and failures come back as return values rather
 * than exceptions: null when no socket could be made, "" on a short reply, "911" on an SSL error.
 */
package com.huawei.netopen.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

/**
 * Tcp
 * 
 */
public final class TCPUtils {
    private static final String LOG_TAG = TCPUtils.class.getName();

    /**
     * 信任管理器
     */
    public static final X509TrustManager TM = new X509TrustManager() {
        @Override
        public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) {
            // do nothing
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) {
            // do nothing
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    private TCPUtils() {
    }

    /**
     * 发送tcp近场网络请求方法
     * 
     * @param url 请求地址
     * @param port 端口
     * @param reqData 请求内容
     * @param isSupportSSL 是否支持SSL
     * @return 响应字符串
     */
    public static String sendNearRequest(String url, int port, String reqData, boolean isSupportSSL) {

        Logger.info(LOG_TAG, "sendNearRequest  port: " + port + " isSupportSSL: " + isSupportSSL);
        // initSSL returns null when the TLS context cannot be built; that is the only way socket
        // is null here, and the caller then gets null rather than an empty string.
        Socket socket = null;
        if (isSupportSSL) {
            socket = initSSL();
        }
        else {
            socket = new Socket();
        }
        if (null == socket) {
            Logger.error(LOG_TAG, "SSLSocket socket is null");
            return null;
        }

        InputStream is = null;
        OutputStream os = null;
        byte[] header = new byte[4];
        // Stays empty until a full reply is decoded, so the catch blocks that return it give back
        // "" for failures raised before that point.
        String respData = "";
        byte[] xx = new byte[4];
        byte[] reqByte;
        try {
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            // Each blocking read waits at most 20 seconds; a timeout arrives as a
            // SocketTimeoutException, which the IOException catch below handles.
            socket.setSoTimeout(20 * 1000);
            socket.setSoLinger(true, 5);
            socket.setSendBufferSize(1024);
            socket.setReceiveBufferSize(1024);
            socket.setKeepAlive(true);

            int reqLength = reqData.length();

            // Packs reqLength into xx most significant byte first; e.g. 300 becomes 00 00 01 2C.
            xx[3] = (byte) (reqLength & 0xFF);
            xx[2] = (byte) (reqLength >> 8 & 0xFF);
            xx[1] = (byte) (reqLength >> 16 & 0xFF);
            xx[0] = (byte) (reqLength >>> 24);

            // Connect waits at most 3 seconds; for a TLS socket the handshake runs on the first
            // read or write, so its failures surface there as SSLException.
            socket.connect(new InetSocketAddress(url, port), 3000);

            reqByte = reqData.getBytes("UTF-8");

            // Header and payload are joined so they are sent in a single write call.
            byte[] combined = new byte[xx.length + reqByte.length];
            System.arraycopy(xx, 0, combined, 0, xx.length);
            System.arraycopy(reqByte, 0, combined, xx.length, reqByte.length);

            os = socket.getOutputStream();
            os.write(combined);

            is = socket.getInputStream();

            // readFully returns -1 if the stream ends before 4 bytes arrive, and the method then
            // returns an empty string.
            int headerResult = readFully(is, header, 4);

            if (-1 != headerResult) {
                // Rebuilds the reply length big-endian, the mirror of the request header packing;
                // e.g. bytes 00 00 01 2C give 300.
                int len = ((header[0] & 0xFF) << 24) + ((header[1] & 0xFF) << 16) + ((header[2] & 0xFF) << 8) + (header[3] & 0xFF);
                byte[] respBytes = new byte[len];
                int result = readFully(is, respBytes, len);
                if (-1 != result) {
                    respData = new String(respBytes, "UTF-8");
                    Logger.info(LOG_TAG, "respData " + respData);
                }
                else {
                    return "";
                }
            }
            else {
                return "";
            }

        }
        catch (SSLException e) {
            Logger.error(LOG_TAG, "SSLException", e);
            // SSL failures return the fixed marker "911", which differs from the "" returned by
            // every other failure; this catch must stay above the IOException catch because
            // SSLException is its subclass.
            return "911";
        }
        catch (SocketException e) {
            Logger.error(LOG_TAG, "SocketException", e);
            return respData;
        }
        catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "UnsupportedEncodingException", e);
            return respData;
        }
        catch (IllegalArgumentException e) {
            Logger.error(LOG_TAG, "IllegalArgumentException", e);
            return respData;
        }
        catch (IOException e) {
            Logger.error(LOG_TAG, "", e);
            return respData;
        }
        finally {
            // Runs on every return path, including the early returns inside the try.
            FileUtil.closeIoStream(is);
            FileUtil.closeIoStream(os);
            Util.closeSocket(socket);
        }

        return respData;

    }

    /**
     * 初始化SSL连接
     * 
     * @return SSLSocket连接
     */
    public static Socket initSSL() {
        // Returns null if any step fails, and sendNearRequest checks for that.
        Socket socket = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[] { TM }, new SecureRandom());
            // The socket is created unconnected; sendNearRequest connects it with its own timeout.
            socket = sslContext.getSocketFactory().createSocket();
        }
        catch (KeyManagementException e) {
            Logger.error(LOG_TAG, "KeyManagementException", e);
        }
        catch (UnknownHostException e) {
            Logger.error(LOG_TAG, "UnknownHostException", e);
        }
        catch (IOException e) {
            Logger.error(LOG_TAG, "IOException", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(LOG_TAG, "NoSuchAlgorithmException", e);
        }
        return socket;

    }

    /**
     * Loops because a single read may return fewer bytes than asked. Returns len once buf is
     * filled, or -1 if the stream ends first, which discards the partial data. A len of 0 returns
     * 0 without reading.
     */
    private static int readFully(InputStream in, byte[] buf, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = in.read(buf, off, len - off);
            if (n == -1) {
                return -1;
            }
            off += n;
        }
        return off;
    }

}
