/*
 * Downloads a named object from a bucket-style storage service with a signed HTTP GET and delivers
 * it to a local file, to a byte array or through a callback. Each public method first calls
 * createConnection, which builds the URL from the config's domain, bucket id and URL-encoded
 * remote name, and signs the request against a GMT date header through HttpUtils.sign. A null
 * connection stands for an invalid config, an empty name or a failed setup. Every public method
 * that gets a connection disconnects it in its finally block, and the callback variants pass
 * non-200 statuses to HttpUtils.handlerCallback.
 */
package com.huawei.amazon.s3.function;

import android.annotation.SuppressLint;

import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class GetObject {
  private static final String logTag = GetObject.class.getName();

  private GetObject() {}

  /**
   * Streams the body into localFile, overwriting it, and reports progress by calling handle once
   * per chunk read. Each call carries the running byte count in errMsg and the Content-Length as
   * size, and one more call after the loop carries the total. For example, a 50000-byte body read
   * in full 20480-byte chunks gives handle calls with 20480, 40960, 50000 and then 50000 again.
   */
  public static void getS3Object(
      CloudConfig cloudConfig, String remoteFile, String localFile, Callback<StorageResponse> callback) {
    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  Executing sample 'GetS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    HttpURLConnection connection = createConnection(cloudConfig, remoteFile);
    if (connection == null) {
      callback.exception(new ActionException("-3"));
      return;
    }
    File file = new File(localFile);

    // The stream is opened only on status 200; otherwise it is null, which try-with-resources
    // accepts. The FileOutputStream is still opened, so localFile is created or truncated even
    // when the request fails.
    try (InputStream inputStream = connection.getResponseCode() == 200 ? connection.getInputStream() : null;
        FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {

      int responseCode = connection.getResponseCode();
      if (responseCode == 200) {
        // getContentLength returns an int and gives -1 when the server sends no length, so size
        // may be -1.
        long contentLength = connection.getContentLength();
        byte[] read_buf = new byte[20480];
        int read_len = 0;
        StorageResponse response;
        S3StorageModel s3StorageModel;
        int readSizeCount = 0;
        while ((read_len = inputStream.read(read_buf)) != -1) {
          readSizeCount += read_len;
          fileOutputStream.write(read_buf, 0, read_len);
          fileOutputStream.flush();
          response = new StorageResponse();
          response.setSucess(true);
          response.setErrMsg(String.valueOf(readSizeCount));
          s3StorageModel = new S3StorageModel();
          s3StorageModel.setLocalPath(localFile);
          s3StorageModel.setSize(contentLength);
          response.setStorageObject(s3StorageModel);
          callback.handle(response);
        }
        Logger.info(logTag, "GET object successful." + file.getAbsolutePath() + " " + file.length());
        response = new StorageResponse();
        response.setSucess(true);

        s3StorageModel = new S3StorageModel();
        s3StorageModel.setLocalPath(localFile);
        s3StorageModel.setSize(contentLength);
        response.setStorageObject(s3StorageModel);
        response.setErrMsg(String.valueOf(readSizeCount));
        callback.handle(response);
      } else {
        HttpUtils.handlerCallback(responseCode, connection, callback);
      }

    } catch (IOException e) {
      Logger.error(logTag, "", e);
      callback.exception(new ActionException("-99999", e.getMessage()));
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Reads the whole body into memory. Any failure returns an empty array, so callers cannot tell a
   * failure from an empty object.
   */
  public static byte[] getS3ObjectData(CloudConfig cloudConfig, String remoteFile) {

    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  Executing sample 'GetS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    HttpURLConnection connection = createConnection(cloudConfig, remoteFile);
    if (connection == null) {
      return new byte[0];
    }

    // HttpURLConnection.getInputStream throws for error statuses (400 and above), so those usually
    // end in the catch block and return an empty array rather than reaching the else branch.
    try (InputStream inputStream = connection.getInputStream()) {

      int responseCode = connection.getResponseCode();
      if (responseCode == 200) {
        byte[] data;
        byte[] read_buf = new byte[2048];
        int read_len = 0;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);

        while ((read_len = inputStream.read(read_buf)) != -1) {
          byteArrayOutputStream.write(read_buf, 0, read_len);
        }
        data = byteArrayOutputStream.toByteArray();
        return data;
      } else {
        return new byte[0];
      }

    } catch (IOException e) {
      Logger.error(logTag, "", e);
      return new byte[0];
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Channel-based variant. It deletes any existing file, copies the body while holding an
   * exclusive lock, and calls handle only once, with errMsg set to the Content-Length rather than
   * to the number of bytes copied.
   */
  @SuppressLint("NewApi")
  public static void getS3ObjectData(
      CloudConfig cloudConfig, String remoteFile, String localFile, Callback<StorageResponse> callback) {
    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  Executing sample 'GetS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    HttpURLConnection connection = createConnection(cloudConfig, remoteFile);
    if (connection == null) {
      callback.exception(new ActionException("-3"));
      return;
    }
    // remove any existing output file before writing
    File file = new File(localFile);
    if (file.exists()) {
      if (!file.delete()) {
        // A failed delete is only logged; the download still goes ahead on the existing file.
        Logger.error(logTag, "error to delete output file.");
      }
    }
    try (InputStream inputStream = connection.getResponseCode() == 200 ? connection.getInputStream() : null;
        ReadableByteChannel readableByteChannel = inputStream == null ? null : Channels.newChannel(inputStream);
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        FileChannel fileChannel = randomAccessFile.getChannel()) {

      int responseCode = connection.getResponseCode();
      if (responseCode == 200) {
        // tryLock returns null when another process holds an overlapping lock; that case is
        // reported as "-3" without writing anything.
        FileLock fileLock = fileChannel.tryLock();
        if (fileLock != null) {
          try {
            long contentLength = connection.getContentLength();
            // The 1024-byte buffer is reused for each read. flip limits it to the bytes just read
            // so write drains exactly those, and clear resets it for the next read; without flip,
            // write would see the wrong range.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
            while (readableByteChannel.read(byteBuffer) != -1) {
              ((Buffer) byteBuffer).flip();
              fileChannel.write(byteBuffer);
              ((Buffer) byteBuffer).clear();
            }
            StorageResponse response = new StorageResponse();
            response.setSucess(true);
            S3StorageModel s3StorageModel = new S3StorageModel();
            s3StorageModel.setLocalPath(localFile);
            s3StorageModel.setSize(contentLength);
            response.setStorageObject(s3StorageModel);
            response.setErrMsg(String.valueOf(contentLength));
            callback.handle(response);
          } finally {
            fileLock.release();
          }
        } else {
          callback.exception(new ActionException("-3"));
        }
      } else {
        HttpUtils.handlerCallback(responseCode, connection, callback);
      }

    } catch (FileNotFoundException e) {
      // Both the file-open failure and other I/O failures are reported as "-3", with nothing
      // logged.
      callback.exception(new ActionException("-3"));

    } catch (IOException e) {
      callback.exception(new ActionException("-3"));

    } finally {
      connection.disconnect();
    }
  }

  /**
   * Synchronous variant that returns null for a missing connection, a non-200 status or an
   * IOException. On success errMsg holds the number of bytes written, and size is left unset.
   */
  public static StorageResponse getS3Object(CloudConfig cloudConfig, String remoteFile, String localFile) {

    Logger.info(logTag, "*******************************************************");
    Logger.info(logTag, "*  Executing sample 'GetS3Object'  *");
    Logger.info(logTag, "*******************************************************");
    File file = null;
    HttpURLConnection connection = createConnection(cloudConfig, remoteFile);
    if (connection == null) {
      return null;
    }
    file = new File(localFile);

    // The stream is opened before the status is checked, so an error status usually throws here
    // and the method returns null through the catch block.
    try (InputStream inputStream = connection.getInputStream();
        FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {

      int responseCode = connection.getResponseCode();
      if (responseCode == 200) {
        byte[] read_buf = new byte[20480];
        int read_len = 0;
        StorageResponse response = null;
        // count is an int, so it only holds byte totals that fit an int.
        int count = 0;
        while ((read_len = inputStream.read(read_buf)) != -1) {
          fileOutputStream.write(read_buf, 0, read_len);
          fileOutputStream.flush();
          count = count + read_len;
        }
        Logger.info(logTag, "GET object successful." + file.getAbsolutePath());
        response = new StorageResponse();
        response.setSucess(true);
        S3StorageModel s3StorageModel = new S3StorageModel();
        s3StorageModel.setLocalPath(localFile);
        response.setStorageObject(s3StorageModel);
        response.setErrMsg(String.valueOf(count));
        return response;
      }

    } catch (IOException e) {
      Logger.error(logTag, "", e);
    } finally {
      connection.disconnect();
    }
    return null;
  }

  /**
   * Returns null when the config fails HttpUtils.checkCloudInfo or remoteFile is empty. If
   * building the URL throws, it also returns null, because the connection is never assigned.
   */
  private static HttpURLConnection createConnection(CloudConfig cloudConfig, String remoteFile) {
    if (!HttpUtils.checkCloudInfo(cloudConfig) || StringUtils.isEmpty(remoteFile)) {
      return null;
    }

    HttpURLConnection connection = null;
    try {
      // URLEncoder uses form encoding, which turns spaces into '+'. Replacing '+' with "%20" makes
      // a path-safe name, so "my file.txt" becomes "my%20file.txt". A literal '+' is already
      // encoded as "%2B" and is unaffected, and '/' becomes "%2F".
      String requestUrl =
          cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/" + URLEncoder.encode(remoteFile, "UTF-8").replace("+", "%20");
      URL url = new URL(requestUrl);

      Date date = new Date();
      // The US locale keeps day and month names in English, and the GMT zone matches the zone
      // printed by the z pattern. The same dateStr goes into both the signature and the Date
      // header, so the two must stay identical.
      SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      String dateStr = df.format(date);
      // The signed resource path repeats the URL path without the domain. If the URL format
      // changes, this string must change with it, or the signature will not match the request.
      String resourceURI = "/" + cloudConfig.getBucketId() + "/" + URLEncoder.encode(remoteFile, "UTF-8").replace("+", "%20");
      String sign =
          HttpUtils.sign("GET", "", "", dateStr, resourceURI, cloudConfig.getAccessKey(), cloudConfig.getSecretKey(),
              null);
      connection = (HttpURLConnection) url.openConnection();

      connection.setRequestMethod("GET");
      connection.setRequestProperty("Date", dateStr);
      connection.setRequestProperty("Authorization", sign);
      // Content-Type is sent empty, and the sign call above likewise receives empty strings for
      // its second and third arguments.
      connection.setRequestProperty("Content-Type", "");

    } catch (UnsupportedEncodingException | MalformedURLException e) {
      Logger.error(logTag, "", e);
    } catch (IOException e) {
      Logger.error(logTag, "", e);
    }
    return connection;
  }
}
