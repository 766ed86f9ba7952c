/*
 * Runs one blocking HTTP or HTTPS exchange for a Request and returns the response body as a UTF-8
 * string. performRequest gets its connection from openConnection, which sets 20-second timeouts,
 * asks for gzip and, for https, installs a socket factory built from SSLCertificateManager's
 * context. It then copies the request's headers, sets the method, and writes a JSON body for POST.
 * A 2xx status is read through getResponse, which unwraps gzip when the server says so; any other
 * status becomes an ActionException with code -3. The second performRequest sends only the headers
 * it is given, with the default method and no body.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HwHttpUrlConnecttion
{
    private static final String TAG = HwHttpUrlConnecttion.class.getName();
    
    /**
     * Used as the Content-Type of every POST that carries a body.
     */
    private static final String JSON_CONTENT_TYPE =
        String.format("application/json; charset=%s", "utf-8");
    
    public String performRequest(Request<?> request) throws IOException, ActionException
    {
        final String url = request.getUrl();
        // Each call opens a new connection, and the instance keeps no state between calls.
        HttpURLConnection connection = openConnection(new URL(url));
        
        // Headers are added before the method and body, because HttpURLConnection accepts request
        // properties only before it connects or opens its output stream.
        addHeaders(connection, request);
        
        if (Request.Method.POST == request.getMethod())
        {
            connection.setRequestMethod("POST");
            byte[] body = null;
            try
            {
                // A null body means nothing is written, so a POST without a body goes out with an
                // empty payload.
                body = request.getBody() == null ? null : request.getBody().getBytes("utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // if it did, body would stay null and no body would be sent.
                Logger.error(TAG, "", e);
            }
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
                DataOutputStream stream = null;
                try
                {
                    stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body);
                    stream.flush();
                }
                catch (IOException e)
                {
                    // A write failure is only logged; the code still connects and reads the
                    // status, so the caller sees the server's reply or a later IOException.
                    Logger.error(TAG, "", e);
                }
                finally
                {
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException e)
                        {
                            Logger.error(TAG, "", e);
                        }
                    }
                }
            }
        }
        else if (Request.Method.GET == request.getMethod())
        {
            connection.setRequestMethod("GET");
        }
        else if (Request.Method.DELETE == request.getMethod())
        {
            connection.setRequestMethod("DELETE");
        }
        // Any method other than POST, GET and DELETE, such as TCP, keeps HttpURLConnection's
        // default method, which is GET.
        connection.connect();
        int status = connection.getResponseCode();
        // Integer division maps every 2xx status to 2, so all of them count as success; for
        // example, 204 / 100 = 2, while 304 / 100 = 3 takes the error branch.
        if (status / 100 == 2)
        {
            InputStream is = connection.getInputStream();
            try
            {
                // If the Content-Encoding header is absent, equalsIgnoreCase(null) returns false
                // and the body is read as plain bytes.
                return getResponse(is, "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding")));
            }
            finally
            {
                // The finally block closes the stream and disconnects even if getResponse throws
                // partway through reading.
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "error to close stream.");
                }
                
                connection.disconnect();
            }
        }
        else
        {
            Logger.error(TAG, "ResponseCode=" + status);
            // The status is kept in the message, and code -3 is the same code OkHttpQueue uses
            // after its last I/O failure.
            throw new ActionException("-3", "Http ResponseCode=" + status);
        }
    }
    
    /**
     * Variant that sets no method and writes no body, so the connection uses GET; it sends only
     * the headers in this map, never request.getHeader(), and a null map sends none.
     */
    public String performRequest(Request<?> request, Map<String, String> headers) throws IOException, ActionException
    {
        final String url = request.getUrl();
        HttpURLConnection connection = openConnection(new URL(url));
        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        connection.connect();
        int status = connection.getResponseCode();
        if (status / 100 == 2)
        {
            InputStream is = connection.getInputStream();
            try
            {
                return getResponse(is, "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding")));
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "error to close stream.");
                }
                
                connection.disconnect();
            }
        }
        else
        {
            // Unlike the first variant, this one does not log the failing status.
            throw new ActionException("-3", "Http ResponseCode=" + status);
        }
    }
    
    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it as UTF-8; when isGzip
     * is true the bytes are inflated first, and input that is not gzip makes the GZIPInputStream
     * constructor throw an IOException.
     */
    public String getResponse(InputStream is, boolean isGzip) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        if (isGzip)
        {
            GZIPInputStream gzis = new GZIPInputStream(is);
            while ((read = gzis.read(buffer)) != -1)
            {
                bos.write(buffer, 0, read);
            }
            gzis.close();
        }
        else
        {
            while ((read = is.read(buffer)) != -1)
            {
                bos.write(buffer, 0, read);
            }
        }
        // Closes the caller's stream as well, so the caller must not read from it afterwards.
        is.close();
        bos.close();
        return new String(bos.toByteArray(), "utf-8");
    }
    
    /**
     * Protected hook that lets a subclass supply the connection; openConnection applies the same
     * settings to whatever this returns.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException
    {
        return (HttpURLConnection)url.openConnection();
    }
    
    /**
     * 用于打开一个URLConnection链接
     * 
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url) throws IOException
    {
        HttpURLConnection connection = createConnection(url);
        // 超时连接时间20s
        connection.setConnectTimeout(20000);
        // 超时读取数据时间20s
        connection.setReadTimeout(20000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        
        // Asks the server for gzip; the reply is decompressed only when Content-Encoding confirms
        // it.
        connection.addRequestProperty("Accept-Encoding", "gzip");
        
        // java.net.URL stores the protocol in lower case, so this exact comparison matches every
        // https URL.
        if ("https".equals(url.getProtocol()))
        {
            SSLContext sslContext = SSLCertificateManager.getSslContext();
            // If the context could not be created, the connection keeps the platform's default
            // socket factory and the failure is only logged.
            if (sslContext != null)
            {
                ((HttpsURLConnection)connection).setSSLSocketFactory(new CustomSslSocketFactory(sslContext
                    .getSocketFactory()));
            }
            else
            {
                Logger.error(TAG, "openConnection sslContext is null");
            }
        }
        return connection;
    }
    
    /**
     * Adds all headers from the request.
     */
    private static void addHeaders(HttpURLConnection connection, Request<?> request)
    {
        // addRequestProperty appends instead of replacing, so a key that is already set, such as
        // Accept-Encoding from openConnection, can end up with two values.
        Map<String, String> headers = request.getHeader();
        if (null != headers)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
