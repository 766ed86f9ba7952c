/*
 * Helpers for HTTP calls to an S3-style object store. initRequest builds a configured
 * HttpURLConnection. getContentMD5 and sign produce the digest and authorization strings.
 * urlEncode, encodeUrlString and addRequestParametersToUrlPath build request paths and query
 * strings. handlerCallback reads a response body and passes it to handlerErrorMessage, which turns
 * it into an ActionException on a Callback. checkCloudInfo tests that a CloudConfig has every
 * credential field filled in. The class keeps no mutable state.
 */
package com.huawei.amazon.s3.util;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP util
 *
 */

public final class HttpUtils {
    public static final String THUMBNAIL_BASIC_PATH = "thumbnailDir";
    private static final String CLASS_NAME = HttpUtils.class.getName();

    private HttpUtils() {
    }

    /**
     * Each header is logged and then added with addRequestProperty, which appends rather than
     * replaces, so a key repeated in the map is sent once for each entry; headers must not be null
     * because it is iterated.
     */
    public static HttpURLConnection initRequest(URL url, Map<String, String> headers, String requestMode)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();// NOSONAR
        connection.setRequestMethod(requestMode);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Both limits are in milliseconds, so connecting and each read may take up to 30 seconds
        // before a timeout exception.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // Only POST and PUT may write a body; for any other method getOutputStream on this
        // connection throws a ProtocolException.
        if ("POST".equals(requestMode) || "PUT".equals(requestMode)) {
            connection.setDoOutput(true);
        } else {
            connection.setDoOutput(false);
        }
        Logger.info(CLASS_NAME, "************************************************");
        Logger.info(CLASS_NAME, "*        requestheaders       *");
        Logger.info(CLASS_NAME, "************************************************");
        for (Map.Entry<String, String> value : headers.entrySet()) {
            Logger.info(CLASS_NAME, value.getKey() + " : " + value.getValue());
            connection.addRequestProperty(value.getKey(), value.getValue());
        }
        return connection;
    }

    /**
     * The MD5 of the whole array is 16 bytes, which Base64 turns into a 24-character string.
     */
    public static String getContentMD5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return Base64Util.encode(md5.digest(data));
    }

    /**
     * The body is always reported through callback.exception and never as success; statusCode is
     * only passed on as text and is not checked here.
     */
    public static void handlerCallback(int statusCode, HttpURLConnection connection, Callback callback)
            throws UnsupportedEncodingException {
        String msg = handlerCallback(connection);
        Logger.info(CLASS_NAME, "Message:" + msg);
        handlerErrorMessage(String.valueOf(statusCode), msg, callback);
    }

    /**
     * HttpURLConnection throws IOException from getInputStream for error statuses, so the error
     * stream is read instead; if that is null or fails too, the result is an empty string, as it
     * is for a null connection.
     */
    public static String handlerCallback(HttpURLConnection connection) throws UnsupportedEncodingException {
        InputStream is = null;
        byte[] response = new byte[0];
        if (connection == null) {
            return "";
        }
        try(InputStream input = connection.getInputStream()) {
            response = FileUtil.readData(input);
        } catch (IOException e) {
            try {
                is = connection.getErrorStream();
                if (is != null) {
                    response = FileUtil.readData(is);
                }
            } catch (IOException e1) {
                Logger.error(CLASS_NAME, "", e1);
            } finally {
                FileUtil.closeIoStream(is);
            }
        }
        // The bytes are decoded as UTF-8 whatever charset the response declares.
        return new String(response, "UTF-8");
    }

    /**
     * URLEncoder form-encodes, so a space becomes "+". With isObject the slashes are restored so
     * key path segments stay apart, and a space is sent as "%20": "a/b c" gives "a/b%20c". If
     * encoding fails, the source is returned unchanged.
     */
    public static String urlEncode(String source, boolean isObject) {
        String value = source;
        try {
            value = URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(CLASS_NAME, "", e);
        }
        if (!isObject) {
            return value;
        } else {
            return value.replace("%2F", "/").replace("+", "%20");
        }
    }

    /**
     * NFKC folds compatibility characters before the search. Both substrings start at the opening
     * tag, so "<Code>X</Code><Message>Y</Message>" gives "<Code>X : <Message>Y".
     */
    public static void handlerErrorMessage(String statusCode, String msg, Callback callback) {
        String message = Normalizer.normalize(msg, Normalizer.Form.NFKC);
        if (message.contains("<Code>")) {
            String code = message.substring(message.indexOf("<Code>"), message.indexOf("</Code>"));
            String reason = message.substring(message.indexOf("<Message>"), message.indexOf("</Message>"));
            callback.exception(new ActionException(statusCode, code + " : " + reason));
        } else {
            callback.exception(new ActionException(statusCode, message));
        }

    }

    /**
     * A null map returns url unchanged. The first parameter gets "?" unless url already has one,
     * and the rest get "&". A null or empty value leaves a bare key, so "h/p" with a=1, b="" gives
     * "h/p?a=1&b", in map iteration order.
     */
    public static String addRequestParametersToUrlPath(String url, Map<String, String> parameters) {

        StringBuffer tempUrl = new StringBuffer(url);
        if (parameters != null) {
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                tempUrl.append((tempUrl.indexOf("?") < 0 ? "?" : "&") + encodeUrlString(key));
                if (value != null && value.length() > 0) {
                    tempUrl.append("=" + encodeUrlString(value));
                }
            }
        }
        return tempUrl.toString();
    }

    /**
     * Unlike urlEncode, "/" stays as "%2F" while "@" is put back, so "a b@c/d" gives
     * "a%20b@c%2Fd"; on an encoding failure the input is returned as is.
     */
    public static String encodeUrlString(String path) {
        String ret = path;
        try {
            ret = URLEncoder.encode(ret, "UTF-8");
            ret = ret.replaceAll("\\+", "%20");
            ret = ret.replaceAll("%40", "@");
        } catch (UnsupportedEncodingException e) {
            Logger.error(CLASS_NAME, e.getMessage());
        }

        return ret;
    }

    /**
     * Returns true if the configuration of the cloud info has been completed.
     *
     * @param cloudConfig
     *            cloudConfig
     * @return bool
     */
    public static boolean checkCloudInfo(CloudConfig cloudConfig) {
        // All five fields must be non-empty; one blank field, or a null config, gives false.
        return cloudConfig != null && !StringUtils.isEmpty(cloudConfig.getAccessKey()) &&
                !StringUtils.isEmpty(cloudConfig.getFamilyId()) &&
                !StringUtils.isEmpty(cloudConfig.getBucketId()) && !StringUtils.isEmpty(cloudConfig.getDomain()) &&
                !StringUtils.isEmpty(cloudConfig.getSecretKey());
    }

    /**
     * sign
     *
     * @param method
     *            method
     * @param contentMD5
     *            contentMD5
     * @param contentType
     *            contentType
     * @param date
     *            date
     * @param resourcePath
     *            resourcePath
     * @param accessKey
     *            accessKey
     * @param secretKey
     *            secretKey
     * @param obsHeaders
     *            obsHeaders
     * @return the signature
     */
    public static String sign(String method, String contentMD5, String contentType, String date,
            String resourcePath, String accessKey, String secretKey, Map<String, String> obsHeaders) {
        // Method, MD5, type and date each end with a newline, so an empty MD5 still leaves an
        // empty line in the string to sign.
        String canonicalString = method + "\n" + contentMD5 + "\n" + contentType + "\n" + date + "\n";
        StringBuffer canonicalStringBuild = new StringBuffer(canonicalString);
        if (Objects.nonNull(obsHeaders)) {
            // No sorting or lowercasing happens here, so the map's iteration order and key case
            // decide what gets signed.
            for (Map.Entry<String, String> e : obsHeaders.entrySet()) {
                canonicalStringBuild.append(e.getKey() + ":" + e.getValue() + "\n");
            }
        }
        canonicalString = canonicalStringBuild.append(resourcePath).toString();
        try {
            // use HMAC-SHA1 signature method
            Mac mac = Mac.getInstance("HmacSHA1");
            // Both the key and the string to sign are encoded as UTF-8 bytes before HMAC-SHA1,
            // which gives a 20-byte MAC (28 Base64 characters).
            byte[] keyBytes = secretKey.getBytes("UTF8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

            mac.init(signingKey);
            byte[] canonicalBytes = canonicalString.getBytes("UTF8");
            byte[] hmacBytes = mac.doFinal(canonicalBytes);

            // base64-encode here
            String base64 = Base64Util.encode(hmacBytes);
            // The result has the form "AWS <accessKey>:<signature>".
            return "AWS" + " " + accessKey + ":" + base64;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            Logger.error(CLASS_NAME, "", e);
            // Checked crypto and encoding failures are rethrown unchecked, so callers get no
            // partial signature.
            throw new IllegalArgumentException("s3 sign failed", e); // NOSONAR
        }
    }

}
