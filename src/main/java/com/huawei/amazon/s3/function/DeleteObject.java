/*
 * Removes objects from the configured bucket with one blocking, signed DELETE per key. The
 * single-key method returns a boolean and accepts a null callback. This lets the list method drive
 * it with its own collecting callback and stop at the first false. Keys deleted before a failure
 * stay deleted, and nothing is undone.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deletes objects of the bucket with signed DELETE requests, one request per key.
 */
public final class DeleteObject {
    private static final String logTag = DeleteObject.class.getName();

    private DeleteObject() {
    }

    /**
     * Deletes one key. Returns true when the server answered 200 or 204; the callback, when not
     * null, gets a success response or the error.
     */
    public static boolean deleteBucketObject(String key, CloudConfig cloudConfig, Callback callback) {
        Logger.info(logTag, "************************************************");
        Logger.info(logTag, "*         'DeleteS3Object'        *");
        Logger.info(logTag, "************************************************");
        // Input is checked before any network call; a bad config or an empty key gives code -5 and
        // false.
        if (!HttpUtils.checkCloudInfo(cloudConfig) || StringUtils.isEmpty(key)) {
            if (callback != null) {
                callback.exception(new ActionException("-5"));
            }
            return false;
        }
        HttpURLConnection connection = null;
        try {
            // Same path encoding as the copy request: form encoding with + turned into %20, so the
            // key a b.txt becomes a%20b.txt.
            String encodedKey = URLEncoder.encode(key, "UTF-8").replace("+", "%20");
            URL url = new URL(cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/" + encodedKey);
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = f.format(new Date());
            String resource = "/" + cloudConfig.getBucketId() + "/" + encodedKey;
            String header = HttpUtils.sign("DELETE", "", "", dateString, resource, cloudConfig.getAccessKey(),
                    cloudConfig.getSecretKey(), null);
            // No output is enabled and no body is written; getResponseCode below sends the
            // request.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("DELETE");
            connection.setUseCaches(false);
            connection.setRequestProperty("Date", dateString);
            connection.setRequestProperty("Authorization", header);
            connection.setRequestProperty("Content-Type", "");
            int responseCode = connection.getResponseCode();
            // 204 No Content, the usual reply to an S3 delete, counts as success just like 200.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                Logger.info(logTag, "deleteObject success " + key);
                if (callback != null) {
                    StorageResponse response = new StorageResponse();
                    response.setSucess(true);
                    callback.handle(response);
                }
                return true;
            }
            // Other codes return false, and the callback, if present, is handed the code and the
            // connection.
            if (callback != null) {
                HttpUtils.handlerCallback(responseCode, connection, callback);
            }
        } catch (IOException e) {
            Logger.error(logTag, "deleteObject", e);
            if (callback != null) {
                callback.exception(new ActionException("-99999", e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Deletes the keys in order and stops at the first failure, which goes to the callback;
     * otherwise the callback gets one success response.
     */
    public static void deleteBucketObject(List<String> keys, CloudConfig cloudConfig, final Callback callback) {
        // A one-element array lets the anonymous callback record the error. Every failure returns
        // at once, so a recorded error always belongs to the key that failed.
        final ActionException[] failure = new ActionException[1];
        Callback<StorageResponse> itemCallback = new Callback<StorageResponse>() {
            @Override
            public void handle(StorageResponse result) {
            }

            @Override
            public void exception(ActionException e) {
                failure[0] = e;
            }
        };
        for (String key : keys) {
            if (!deleteBucketObject(key, cloudConfig, itemCallback)) {
                // Falls back to a generic -99999 when the single delete returned false without
                // reporting an exception. For keys a, b, c with b failing, a is gone, c is never
                // tried, and the callback gets b's error.
                callback.exception(failure[0] != null ? failure[0] : new ActionException("-99999"));
                return;
            }
        }
        // An empty list skips the loop and reports success without sending any request.
        StorageResponse response = new StorageResponse();
        response.setSucess(true);
        callback.handle(response);
    }
}
