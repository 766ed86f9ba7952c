/*
 * Issues one blocking S3 copy request. The bucket comes from the config and both keys are
 * path-encoded. The source travels in the x-amz-copy-source header, which is also fed to the
 * signature so the server can check it. Invalid input is rejected through the callback before any
 * network call.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Copies an object of the bucket to another key with a signed PUT carrying x-amz-copy-source.
 */
public final class CopyObject {
    private static final String logTag = CopyObject.class.getName();

    private CopyObject() {
    }

    /**
     * Copies sourceKey to targetKey; the callback gets a success response on 200, else the error.
     */
    public static void copyS3Object(CloudConfig cloudConfig, String sourceKey, String targetKey,
            Callback<StorageResponse> callback) {
        Logger.info(logTag, "************************************************");
        Logger.info(logTag, "*         'CopyS3Object'        *");
        Logger.info(logTag, "************************************************");
        // A bad config or an empty key ends here with code -5, and no request is sent.
        if (!HttpUtils.checkCloudInfo(cloudConfig) || StringUtils.isEmpty(sourceKey) || StringUtils.isEmpty(targetKey)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        HttpURLConnection connection = null;
        try {
            // URLEncoder does form encoding, so spaces become + and are rewritten to %20. It also
            // escapes /, so the key a/b c.jpg becomes a%2Fb%20c.jpg. Its
            // UnsupportedEncodingException is an IOException and lands in the catch below.
            String encodedTarget = URLEncoder.encode(targetKey, "UTF-8").replace("+", "%20");
            String copySource = "/" + cloudConfig.getBucketId() + "/"
                    + URLEncoder.encode(sourceKey, "UTF-8").replace("+", "%20");
            URL url = new URL(cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/" + encodedTarget);
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = f.format(new Date());
            // The copy source is passed to sign under the same header name it is sent with, so the
            // signed value and the sent value are the same copySource string.
            Map<String, String> amzHeaders = new LinkedHashMap<>();
            amzHeaders.put("x-amz-copy-source", copySource);
            // Identical to the URL path after the domain, because the signature and the request
            // must use the same encoded resource.
            String resource = "/" + cloudConfig.getBucketId() + "/" + encodedTarget;
            String header = HttpUtils.sign("PUT", "", "", dateString, resource, cloudConfig.getAccessKey(),
                    cloudConfig.getSecretKey(), amzHeaders);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Date", dateString);
            connection.setRequestProperty("Authorization", header);
            connection.setRequestProperty("Content-Type", "");
            connection.setRequestProperty("x-amz-copy-source", copySource);
            // The copy needs no body: zero-length fixed streaming makes the PUT send
            // Content-Length 0 once the stream is opened and closed.
            connection.setFixedLengthStreamingMode(0);
            try (OutputStream out = connection.getOutputStream()) {
                out.flush();
            }
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; any other code goes to HttpUtils.handlerCallback
            // together with the connection.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Logger.info(logTag, "copyObject success " + sourceKey + " -> " + targetKey);
                StorageResponse response = new StorageResponse();
                response.setSucess(true);
                callback.handle(response);
            } else {
                HttpUtils.handlerCallback(responseCode, connection, callback);
            }
        } catch (IOException e) {
            Logger.error(logTag, "copyObject", e);
            callback.exception(new ActionException("-99999", e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
