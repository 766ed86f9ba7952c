/*
 * Uploads a byte array to the bucket with a single signed PUT, streaming it in blocks and
 * reporting progress through a Callback; it also builds thumbnails that are uploaded the same way.
 * putS3Object encodes the object name, signs the request with its Content-MD5 and Date, writes the
 * body, and reports success only when the server replies 200. putThumbnail scales a picture or
 * takes a video frame, compresses it to PNG and hands it to putS3Object with a callback that
 * forwards each result to the caller's.
 */
package com.huawei.amazon.s3.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject.StorageObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class PutObject {
    private static final String logTag = PutObject.class.getName();

    private PutObject() {
    }

    /**
     * 上传对象
     *
     * @param callback callback
     */
    public static void putS3Object(CloudConfig cloudConfig, byte[] imageSource, String objectName, String objectType,
            Map<String, String> params, Callback<UploadResult> callback) {
        Logger.info(logTag, "************************************************");
        Logger.info(logTag, "*         'PutS3Object'        *");
        Logger.info(logTag, "************************************************");
        try {
            // URLEncoder uses form encoding, where a space becomes +, so + is replaced by %20 to
            // give path encoding: my file.jpg becomes my%20file.jpg. A literal + in the name is
            // already %2B and is unaffected.
            String urlStr = cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/"
                    + URLEncoder.encode(objectName, "UTF-8").replace("+", "%20");
            URL url = new URL(urlStr);// 附件的URL地址
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            String contentMD5 = HttpUtils.getContentMD5(imageSource);
            Logger.info(logTag, "ContentMD5: " + contentMD5);
            Date now = new Date();
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = f.format(now);

            // The signed resource uses the same encoded path as the URL; the two must match for
            // the signature to verify.
            String myUrl = "/" + cloudConfig.getBucketId() + "/" + URLEncoder.encode(objectName, "UTF-8").replace("+", "%20");
            // The signature covers the MD5 and the date. Content-Type is signed as empty, and the
            // header set below is empty too, so the two agree.
            String header = HttpUtils.sign("PUT", contentMD5,
                    "", dateString, myUrl,
                    cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);

            connection.setRequestProperty("Date", dateString);
            connection.setRequestProperty("Authorization", header);
            connection.setRequestProperty("Content-Type", "");
            connection.setRequestProperty("Content-MD5", contentMD5);
            connection.setRequestProperty("Content-Length", "" + imageSource.length);
            // Fixed-length streaming sends the body without buffering all of it, and exactly
            // imageSource.length bytes must then be written.
            connection.setFixedLengthStreamingMode(imageSource.length);

            try (OutputStream out = connection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(out)) {
                //写入文件内容
                int count; // real size to read each time
                int totalRead = 0;
                // Blocks of 200 KiB (204800 bytes); progress is sent after each one.
                byte[] bytes = new byte[1024 * 200]; // buffer for read
                try (ByteArrayInputStream imageStream = new ByteArrayInputStream(imageSource)) {
                    while ((count = imageStream.read(bytes)) != -1) {
                        dos.write(bytes, 0, count); // write to connection
                        dos.flush();
                        totalRead += count;
                        final UploadResult result = new UploadResult();
                        // Progress is capped at 0.99 until the server answers, so 1 means the
                        // upload is confirmed. For example, 500000 bytes go out as 204800, 204800
                        // and 90400 bytes, giving about 0.41, 0.82 and 0.99. An empty array sends
                        // no progress at all.
                        float percent = (float) totalRead / imageSource.length;
                        if (percent == 1) { percent = 0.99f; }
                        result.setPercent(percent);
                        result.setSuccess(false);
                        callback.handle(result);
                    }
                }
                // Closing the stream ends the body before getResponseCode waits for the reply.
                dos.close();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Logger.error(logTag, "putObject success");
                    final UploadResult result = new UploadResult();
                    result.setPercent(1f);
                    result.setSuccess(true);
                    callback.handle(result);
                } else {
                    // Any status other than 200 becomes an exception whose code is the status
                    // number and whose message comes from HttpUtils.handlerCallback.
                    String headerResult = HttpUtils.handlerCallback(connection);
                    callback.exception(new ActionException(String.valueOf(responseCode), headerResult));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.error(logTag, "putObject", e);
                callback.exception(new ActionException("002", e.toString()));
            } catch (IOException e) {
                Logger.error(logTag, "putObject", e);
                callback.exception(new ActionException("003", e.toString()));
            } finally {
                connection.disconnect();
            }

        } catch (MalformedURLException | UnsupportedEncodingException e) {
            Logger.error(logTag, "putObject", e);
            callback.exception(new ActionException("001", e.toString()));
        } catch (IOException e) {
            Logger.error(logTag, "putObject", e);
            callback.exception(new ActionException("001", e.toString()));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "putObject", e);
            callback.exception(new ActionException("001", e.toString()));
        }
    }

    /**
     * A picture is decoded, cropped and scaled to 100x100; a video gets a 40x40 MICRO_KIND frame
     * from FileUtil.getThumbnail. Both are uploaded as PNG under the PICTURE type name. For any
     * other type, neither callback method is called.
     */
    public static void putThumbnail(CloudConfig cloudConfig, String objectname, String objectSource,
            StorageObjectType type, final Callback<UploadResult> callback) {
        Callback<UploadResult> putImgCallback = new Callback<UploadResult>() {
            @Override
            public void handle(UploadResult resp) {
                callback.handle(resp);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        };
        // 图片
        if (type == StorageObjectType.PICTURE) {
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(objectSource), 100, 100);
            if (bitmap == null) {
                // A null bitmap, for example when the file cannot be decoded, is reported with an
                // empty error code, and no upload is made.
                callback.exception(new ActionException("", "thumbnail pic is null"));
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                putS3Object(cloudConfig, baos.toByteArray(), objectname, StorageObjectType.PICTURE.name(), null,
                        putImgCallback);
            }
        } else if (type == StorageObjectType.VIDEO) { // 视频
            int kind = MediaStore.Video.Thumbnails.MICRO_KIND; // 缩略图尺寸类型：MICRO_KIND=3
            Bitmap bitmap = FileUtil.getThumbnail(objectSource, 40, 40, kind);
            if (bitmap == null) {
                callback.exception(new ActionException("", "thumbnail pic is null"));
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                putS3Object(cloudConfig, baos.toByteArray(), objectname, StorageObjectType.PICTURE.name(), null,
                        putImgCallback);
            }
        }
    }
}
