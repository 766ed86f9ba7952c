/*
 * Talks to an S3-compatible store over HttpURLConnection, with one blocking request per call. A
 * caller first runs initMultiPartUpload to get an upload id. It then calls multiPartUpload for
 * each part, keeps the returned PartEtag objects in part order, and passes them to
 * finishMultiPartUpload with the path plus "?uploadId=". openSigned builds every request, and
 * every outcome reaches the caller through the Callback, with transport errors reported as -99999.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.PartEtag;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The three steps of an S3 multipart upload on "/bucket/key" paths: initiate (?uploads), upload
 * numbered parts (?partNumber&uploadId) and complete (?uploadId) with the parts' ETags in order.
 */
public final class BigFileUpload {
    private static final String logTag = BigFileUpload.class.getName();

    private BigFileUpload() {
    }

    /**
     * Starts an upload of path ("/bucket/key") and returns its upload id, which the callback also
     * gets; on failure the callback gets the error and null is returned.
     */
    public static String initMultiPartUpload(CloudConfig cloudConfig, String path, Callback<String> callback) {
        // Only the path is encoded; the query is appended afterwards so its ? stays literal, and
        // this same string is both signed and used as the URL path.
        String resource = HttpUtils.urlEncode(path, true) + "?uploads";
        HttpURLConnection connection = null;
        try {
            connection = openSigned(cloudConfig, "POST", resource, "", null);
            // A fixed length of zero makes this an empty POST body; opening and closing the stream
            // writes that empty body before the response is read.
            connection.setFixedLengthStreamingMode(0);
            try (OutputStream out = connection.getOutputStream()) {
                out.flush();
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A 200 reply without an UploadId element is still a failure: the callback gets an
                // exception and null is returned.
                String uploadId = xmlValue(HttpUtils.handlerCallback(connection), "UploadId");
                if (uploadId != null) {
                    callback.handle(uploadId);
                    return uploadId;
                }
                callback.exception(new ActionException("-99999", "no UploadId"));
            } else {
                HttpUtils.handlerCallback(responseCode, connection, callback);
            }
        } catch (IOException e) {
            Logger.error(logTag, "initMultiPartUpload", e);
            callback.exception(new ActionException("-99999", e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Uploads one part. The callback gets a PartEtag with the bytes of this part sent so far after
     * each chunk, then one with the part's ETag; returns true when the server accepted the part.
     */
    public static boolean multiPartUpload(CloudConfig cloudConfig, byte[] data, String path, String partNo,
            String uploadId, Callback<PartEtag> callback) {
        // partNo and uploadId go into the query as given, so they must already be URL-safe; the
        // signature covers them as well.
        String resource = HttpUtils.urlEncode(path, true) + "?partNumber=" + partNo + "&uploadId=" + uploadId;
        HttpURLConnection connection = null;
        try {
            // The MD5 is computed before connecting because it is part of the signature and must
            // equal the Content-MD5 header that is sent.
            String contentMD5 = HttpUtils.getContentMD5(data);
            connection = openSigned(cloudConfig, "PUT", resource, contentMD5, null);
            connection.setRequestProperty("Content-MD5", contentMD5);
            // Fixed-length streaming sends the body without buffering all of it first, so exactly
            // data.length bytes must then be written.
            connection.setFixedLengthStreamingMode(data.length);
            // Writes go out in 200 KiB pieces: 500000 bytes are sent as 204800, 204800 and 90400,
            // with progress reports of 204800, 409600 and 500000.
            int chunk = 1024 * 200;
            try (OutputStream out = connection.getOutputStream()) {
                for (int offset = 0; offset < data.length; offset += chunk) {
                    int count = Math.min(chunk, data.length - offset);
                    out.write(data, offset, count);
                    out.flush();
                    // Progress objects carry no ETag, which is how a callback tells them from the
                    // final result; the last progress and the result both report data.length, and
                    // empty data reports no progress.
                    PartEtag progress = new PartEtag();
                    progress.setFinishedData(String.valueOf(offset + count));
                    callback.handle(progress);
                }
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                PartEtag partEtag = new PartEtag();
                // The header is stored unchanged and later written verbatim into the completion
                // XML.
                partEtag.seteTag(connection.getHeaderField("ETag"));
                partEtag.setFinishedData(String.valueOf(data.length));
                callback.handle(partEtag);
                return true;
            }
            HttpUtils.handlerCallback(responseCode, connection, callback);
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.error(logTag, "multiPartUpload", e);
            callback.exception(new ActionException("-99999", e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Completes the upload at pathWithUploadId ("/bucket/key?uploadId=..."); the parts are numbered
     * by their place in eTags. The callback gets success with percent 1, or the error.
     */
    public static void finishMultiPartUpload(CloudConfig cloudConfig, String pathWithUploadId, List<PartEtag> eTags,
            Callback<UploadResult> callback) {
        // The path part is encoded and the query kept raw. If the argument has no ?, substring(0,
        // -1) throws StringIndexOutOfBoundsException, which the IOException catch does not handle.
        int query = pathWithUploadId.indexOf('?');
        String resource = HttpUtils.urlEncode(pathWithUploadId.substring(0, query), true)
                + pathWithUploadId.substring(query);
        StringBuilder xml = new StringBuilder("<CompleteMultipartUpload>");
        // Part numbers come from list positions, so eTags [a, b] produce PartNumber 1 with a and 2
        // with b; the list must follow the part numbers used in multiPartUpload.
        for (int i = 0; i < eTags.size(); i++) {
            xml.append("<Part><PartNumber>").append(i + 1).append("</PartNumber><ETag>")
                    .append(eTags.get(i).geteTag()).append("</ETag></Part>");
        }
        xml.append("</CompleteMultipartUpload>");
        // The length is taken from the UTF-8 bytes, not the characters, so it matches what the
        // fixed-length stream writes.
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = openSigned(cloudConfig, "POST", resource, "", null);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                UploadResult result = new UploadResult();
                result.setPercent(1f);
                result.setSuccess(true);
                callback.handle(result);
            } else {
                HttpUtils.handlerCallback(responseCode, connection, callback);
            }
        } catch (IOException e) {
            Logger.error(logTag, "finishMultiPartUpload", e);
            callback.exception(new ActionException("-99999", e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection openSigned(CloudConfig cloudConfig, String method, String resource,
            String contentMD5, String contentType) throws IOException {
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Locale.US and GMT keep the day and month names in English whatever the device settings.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = f.format(new Date());
        // A null type becomes an empty string both in the signature and in the Content-Type
        // header, so the two always agree.
        String type = contentType == null ? "" : contentType;
        String header = HttpUtils.sign(method, contentMD5, type, dateString, resource, cloudConfig.getAccessKey(),
                cloudConfig.getSecretKey(), null);
        HttpURLConnection connection = (HttpURLConnection) new URL(cloudConfig.getDomain() + resource).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Date", dateString);
        connection.setRequestProperty("Authorization", header);
        connection.setRequestProperty("Content-Type", type);
        return connection;
    }

    /**
     * Takes the text between the first opening tag and the first closing tag. For
     * <UploadId>abc</UploadId>, start is 0 and the value begins at 0 + 8 + 2 = 10, giving abc. A
     * missing tag, or a closing tag before the opening one, yields null.
     */
    private static String xmlValue(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        if (start < 0 || end < start) {
            return null;
        }
        return xml.substring(start + tag.length() + 2, end);
    }
}
