/*
 * Performs one blocking HTTP exchange for an HttpRequest using HttpURLConnection. execute opens a
 * connection that uses the request timeout for both connect and read, applies the headers and
 * method, and writes a body for POST, PUT and DELETE. It then reads the status, the header fields
 * and either the normal or the error stream into an HttpResponse. Bodies are read fully into
 * memory, gunzipped when the server reports gzip encoding, and decoded as UTF-8. HTTPS connections
 * use a socket factory wrapped around SSLCertificateManager's context when that context is not
 * null.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.network.HwSslSocketFactoryProxy;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HwHttpUrlConnecttion {
    
    private static final String TAG = HwHttpUrlConnecttion.class.getName();
    
    private final HttpRequest<?> request;
    
    public HwHttpUrlConnecttion(HttpRequest<?> request) {
        this.request = request;
    }

    public HttpResponse execute() throws IOException {
        String path = request.getBaseUrl();
        Logger.info(TAG, path);
        URL url = new URL(path);
        // Both setup calls must run before connect(), because the method and request properties
        // can't be changed once the connection is made.
        HttpURLConnection httpConnecttion = openConnection(url, request.getHttpTimeout());
        addConnectionParameters(httpConnecttion, request);
        httpConnecttion.connect();
        HttpResponse resp = new HttpResponse();
        // Blocks until the status line arrives. A stall longer than the read timeout throws
        // SocketTimeoutException to the caller.
        int status = httpConnecttion.getResponseCode();
        resp.setStatusCode(status);
        resp.setHeaders(httpConnecttion.getHeaderFields());
        String info = "";
        // For error statuses, getInputStream throws, so the error stream is read instead. It can
        // be null, which leaves info as "".
        if(status / 100 != 2) {
            InputStream errorStream = httpConnecttion.getErrorStream();
            if (null != errorStream) {
                info = getResponse(httpConnecttion, errorStream);
            }
        } else {
            info = getResponse(httpConnecttion, httpConnecttion.getInputStream());
        }
        Logger.info(TAG, info);
        resp.setHttpContent(info);
        httpConnecttion.disconnect();
        return resp;
    }
    
    protected String getResponse(final HttpURLConnection httpURLConnection, final InputStream inputStream) throws IOException {
        // A missing header gives null, and equalsIgnoreCase(null) is false, so the stream is read
        // as plain bytes.
        boolean isGzip = "gzip".equalsIgnoreCase(httpURLConnection.getHeaderField("Content-Encoding"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads up to 1024 bytes per call and appends only the count returned; -1 marks end of
        // stream.
        byte[] buffer = new byte[1024];
        try {
            if (isGzip) {
                GZIPInputStream gzipInput = new GZIPInputStream(inputStream);
                while (true) {
                    int readBytes = gzipInput.read(buffer);
                    if (-1 == readBytes) {
                        break;
                    }
                    bytes.write(buffer, 0, readBytes);
                }
                // Closing the GZIPInputStream also closes the stream it wraps; the later closes
                // repeat that close.
                gzipInput.close();
            } else {
                while (true) {
                    int readBytes = inputStream.read(buffer);
                    if (-1 == readBytes) {
                        break;
                    }
                    bytes.write(buffer, 0, readBytes);
                }
            }
            inputStream.close();
            bytes.close();
        } finally {
            close(inputStream);
        }
        // The whole body is decoded as UTF-8, whatever charset the Content-Type names.
        return new String(bytes.toByteArray(), "utf-8");
    }
    
    
    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    protected HttpURLConnection createConnection(final URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
    
    protected HttpURLConnection openConnection(final URL url, final int connectionTimeout)
        throws IOException {
      HttpURLConnection urlConnection = createConnection(url);
      urlConnection.setConnectTimeout(connectionTimeout);
      // The same value also limits each read. With the builder's default of 10000, a server that
      // goes silent for more than 10 s fails with SocketTimeoutException.
      urlConnection.setReadTimeout(connectionTimeout);
      urlConnection.setUseCaches(false);
      urlConnection.setDoInput(true);
      // 需要下载GZIP的数据
      urlConnection.addRequestProperty("Accept-Encoding", "gzip");
      
      /**
       * 增加HTTPS配置
       */
      if ("https".equals(url.getProtocol())) {
          SSLContext sslContext = SSLCertificateManager.getSslContext();
          if(null != sslContext) {
              ((HttpsURLConnection) urlConnection).setSSLSocketFactory(new HwSslSocketFactoryProxy(sslContext.getSocketFactory()));
          } else {
              Logger.error(TAG, "openConnection sslContext is null");
          }
      }
      return urlConnection;
    }
    
    /**
     * Headers are set first. For POST, PUT and DELETE the body write opens the output stream,
     * after which properties can no longer be set, so it has to come last. Null headers means no
     * extra headers.
     */
    protected static void addConnectionParameters(HttpURLConnection connection,  final HttpRequest<?> request) throws ProtocolException {
        Map<String, String> headers = request.getHeaders();
        if(headers != null) {
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        switch(request.getMethod()) {
            case GET:
                // GET sends no body.
                connection.setRequestMethod("GET");
                break;
            case POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request.getBody(), request.getContentType());
                break;
            case PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request.getBody(), request.getContentType());
                break;
            case DELETE:
                connection.setRequestMethod("DELETE");
                writeBody(connection, request.getBody(), request.getContentType());
                break;
            default:
                break;
        }
    }
    
    private static void writeBody(HttpURLConnection connection, String body, String contentType) {
        byte[] bodyBytes = null;
        try {
            bodyBytes = body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Unsupported Encoding while trying to get the bytes of " + body, e);
        }
        // bodyBytes is null only when UTF-8 is unsupported; then neither a body nor a Content-Type
        // is sent.
        if(null == bodyBytes) {
            return ;
        }
        // Must be called before getOutputStream, which HttpURLConnection refuses on a connection
        // without output enabled.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(connection.getOutputStream());
            output.write(bodyBytes);
            output.flush();
            output.close();
        } catch (IOException e) {
            // Write failures are only logged, not rethrown, so execute goes on to read the status.
            Logger.error(TAG, "httpurlconnection addBodyIfExist error", e);
        } finally {
            close(output);
        }
    }
    
    /**
     * Close a {@link Closeable}, logging any IOException. Does nothing if the
     * supplied value is {@code null}.
     */
    protected static void close(final Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                Logger.error(TAG, "closeable close");
            }
        }
    }

}
