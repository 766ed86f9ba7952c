/*
 * Opens URL connections for http and https addresses. openConnection checks the scheme prefix and
 * hands off to openHttpsConnection, which sets the connection up for a binary POST over TLS 1.2
 * with 60-second timeouts. Plain http goes to openHttpConnection, which leaves default settings. A
 * malformed address gives null instead of an exception, while I/O failures from opening still
 * propagate as IOException.
 */
package com.fenvato.smarthome.common.storage.network;

import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpConnector
        {
    
    private static final Object LOCK = new Object();

    private static final String TAG = HttpConnector.class.getName();

    

      /**
       *
       * 区分http与https
       *
       * @param urlStr 链接
       * @return 连接，非http(s)链接时为null
       */
    public static URLConnection openConnection(String urlStr) throws IOException
    {
        HttpURLConnection con = null;

        // https must be tested first, because an https address also starts with http and would
        // otherwise take the plain path. Any other prefix, such as ftp, leaves the result null.
        if (urlStr.startsWith("https"))
        {
            SecureLog.debug(TAG, "url https");
            con = openHttpsConnection(urlStr);
        } else if (urlStr.startsWith("http"))
        {
            SecureLog.debug(TAG, "url http");
            con = openHttpConnection(urlStr);
        } else
        {
            SecureLog.debug(TAG, "url null");
        }

        return con;
    }

      /**
       * 打开一个https连接
       *
       * @param urlStr 链接
       * @return 连接
       * @throws IOException IOException
       */
    public static HttpsURLConnection openHttpsConnection(String urlStr) throws IOException
    {
        URL url;
        HttpsURLConnection urlcon = null;
        try
        {
            url = new URL(urlStr);
        } catch (MalformedURLException e1)
        {
            SecureLog.debugThrowable("", "", e1);
            return urlcon;
        }

        // The cast holds for https URLs, which openConnection ensures through its prefix check
        // before calling here.
        urlcon = (HttpsURLConnection) url.openConnection();

        try
        {
            // If getting or initializing the TLSv1.2 context throws, the catch blocks below only
            // log, and the connection is returned without the socket factory, method, headers or
            // timeouts set in this block.
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            urlcon.setSSLSocketFactory(new CustomSslSocketFactory(sc.getSocketFactory()));
            // Output is enabled so the caller can write a request body; with POST and the
            // octet-stream type, that body is sent as raw bytes.
            urlcon.setDoOutput(true);
            urlcon.setDoInput(true);
            urlcon.setUseCaches(false);
            urlcon.setInstanceFollowRedirects(true);
            urlcon.setRequestMethod("POST");
            urlcon.setRequestProperty("Proxy-Connection", "Keep-Alive");
            urlcon.setRequestProperty("Charset", "UTF-8");
            urlcon.setRequestProperty("Content-Type", "application/octet-stream");

            // 读取数据超时时间：60s
            urlcon.setReadTimeout(60 * 1000);
            // 连接超时时间：60s
            urlcon.setConnectTimeout(60 * 1000);
        } catch (KeyManagementException e)
        {
            SecureLog.debugThrowable("", "", e);
        } catch (NoSuchAlgorithmException e)
        {
            SecureLog.debugThrowable("", "", e);
        }
        return urlcon;

    }

      /**
       * 打开一个http连接
       *
       * @param urlStr 链接
       * @return 链接
       * @throws IOException IOException
       */
    public static HttpURLConnection openHttpConnection(String urlStr) throws IOException
    {
        URL url;
        try
        {
            url = new URL(urlStr);
        } catch (MalformedURLException e1)
        {
            SecureLog.debugThrowable("", "", e1);
            return null;
        }
        // Nothing is configured here, so the method, headers and timeouts stay at platform
        // defaults for the caller to set.
        return (HttpURLConnection) url.openConnection();
    }

    

}
