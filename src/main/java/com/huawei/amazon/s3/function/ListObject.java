/*
 * Lists the objects in a bucket on an S3-style storage service with a signed GET request and turns
 * the XML listing into S3StorageModel entries. Both listS3Object variants follow one path:
 * openSignedConnection checks the config and the required prefix parameter and signs the request,
 * the response is parsed only on HTTP 200, and parseObjectList builds the list while passing the
 * truncation flag through a callback that writes into the same ListResponse. The first variant
 * reports through a Callback; the second returns a ListResponse whose success flag stays false on
 * any failure.
 */
package com.huawei.amazon.s3.function;

import android.util.Xml;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ListObject {
    private static final String logTag = ListObject.class.getName();

    private ListObject() {
    }

    /**
     * Reports the result or the error through callback on the calling thread. A null connection,
     * caused by a bad config or a missing prefix, is reported as error -3; I/O, XML and date-parse
     * failures are reported as -99999 with the exception message.
     */
    public static void listS3Object(CloudConfig cloudConfig, Map<String, String> parameters,
            Callback<ListResponse> callback) {
        Logger.info(logTag, "*******************************************************");
        Logger.info(logTag, "*  'listS3Object'  *");
        Logger.info(logTag, "*******************************************************");

        HttpURLConnection connection = null;
        if ((connection = openSignedConnection(cloudConfig, parameters)) != null) {
            // The input stream is opened before the status is read, and HttpURLConnection throws
            // IOException here for a 4xx or 5xx status. Such replies therefore end as -99999, and
            // handlerCallback only sees other non-200 codes.
            try (InputStream inputStream = connection.getInputStream()) {
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    ListResponse s = new ListResponse();
                    // The inner callback runs during parsing, when IsTruncated is met, so the
                    // truncated flag is set on s before the list is assigned; without that element
                    // the flag keeps ListResponse's default.
                    s.setStorageObjectList(parseObjectList(inputStream, new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean r) {
                            s.setTruncated(r);
                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.error(logTag, e.getErrorMessage());
                        }
                    }));
                    s.setSucess(true);
                    callback.handle(s);
                    return;
                } else {
                    HttpUtils.handlerCallback(responseCode, connection, callback);
                }
            } catch (IOException | XmlPullParserException | ParseException e) {
                callback.exception(new ActionException("-99999", e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            callback.exception(new ActionException("-3"));
        }
    }

    /**
     * Blocking variant with no error reporting beyond the log: the caller must check the success
     * flag, which becomes true only after an HTTP 200 reply has been parsed to the end.
     */
    public static ListResponse listS3Object(CloudConfig cloudConfig, Map<String, String> parameters) {

        Logger.info(logTag, "*******************************************************");
        Logger.info(logTag, "*  'listS3Object'  *");
        Logger.info(logTag, "*******************************************************");

        HttpURLConnection connection = null;
        ListResponse s = new ListResponse();
        s.setSucess(false);
        if ((connection = openSignedConnection(cloudConfig, parameters)) != null) {
            try (InputStream inputStream = connection.getInputStream()) {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    s.setStorageObjectList(parseObjectList(inputStream, new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean r) {
                            s.setTruncated(r);
                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.error(logTag, e.getErrorMessage());
                        }
                    }));
                    s.setSucess(true);
                }
            } catch (IOException | XmlPullParserException | ParseException e) {
                Logger.error(logTag, "", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return s;
    }

    /**
     * Walks the XML with a pull parser, filling one S3StorageModel from Key, LastModified and Size
     * and adding it when a Contents element closes. Tags are matched by name wherever they occur,
     * so IsTruncated triggers callback.handle as soon as it is read.
     */
    private static List<S3StorageModel> parseObjectList(InputStream stream, Callback<Boolean> callback)
            throws XmlPullParserException, IOException, ParseException {
        List<S3StorageModel> content = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "utf-8");
        int eventType = parser.getEventType();

        // One model is reused until it is added; an entry closed without a Key is not added, and
        // its size or time stay on the model for the next entry.
        S3StorageModel s3Obj = new S3StorageModel();
        String name = null;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    switch (name) {
                        case "Key":
                            s3Obj.setCloudPath(parser.nextText());
                            s3Obj.setName(FileUtil.getFileName(s3Obj.getCloudPath()));
                            break;
                        case "LastModified":
                            // Read as a UTC time with milliseconds and stored as epoch
                            // milliseconds; text without the millisecond part throws
                            // ParseException, which ends the whole listing.
                            SimpleDateFormat lastModifiedFormat =
                                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                            lastModifiedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = lastModifiedFormat.parse(parser.nextText());
                            s3Obj.setCreatedTimestamp(date.getTime());
                            break;
                        case "Size":
                            s3Obj.setSize(Long.valueOf(parser.nextText()));
                            break;
                        case "IsTruncated":
                            // Boolean.valueOf gives true only for the text true in any letter
                            // case.
                            boolean isTruncated = Boolean.valueOf(parser.nextText());
                            callback.handle(isTruncated);
                            break;
                        default:
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Contents".equals(parser.getName()) && !StringUtils.isEmpty(s3Obj.getCloudPath())) {
                        content.add(s3Obj);
                        s3Obj = new S3StorageModel();
                    }
                default:
                    break;
            }
        }
        return content;
    }

    /**
     * Returns null without opening anything when checkCloudInfo rejects the config, parameters is
     * null or it has no prefix key; callers treat null as invalid input.
     */
    private static HttpURLConnection openSignedConnection(CloudConfig cloudConfig,
            Map<String, String> parameters) {
        HttpURLConnection connection = null;
        String bucket = null;
        if (!HttpUtils.checkCloudInfo(cloudConfig) || parameters == null
                || !parameters.containsKey("prefix")) {
            return connection;
        }
        bucket = cloudConfig.getBucketId();
        String requestUrlPath = cloudConfig.getDomain() + "/" + bucket;
        // Query parameters go onto the URL, but the signed resource is only /bucket, so they are
        // not part of the signature.
        String targetUrl = HttpUtils.addRequestParametersToUrlPath(requestUrlPath, parameters);
        String canonicalizedResource = "/" + bucket;
        Logger.info(logTag, "requesturl :" + targetUrl);
        try {
            URL url = new URL(targetUrl);
            Date now = new Date();
            // RFC 1123 date in GMT with the US locale, so day and month names are English; the
            // same string is signed and sent as the Date header, and the two must match for the
            // signature to verify.
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = f.format(now);

            String header = HttpUtils.sign("GET", "", "", dateString, canonicalizedResource,
                    cloudConfig.getAccessKey(), cloudConfig.getSecretKey(), null);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Date", dateString);
            connection.setRequestProperty("Authorization", header);
        } catch (MalformedURLException e) {
            Logger.error(logTag, "", e);
        } catch (IOException e) {
            Logger.error(logTag, "", e);
        }
        // send an empty request body
        if (connection != null) {
            // A failure to write the empty body is only logged, and the connection is returned
            // anyway.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new byte[]{});
            } catch (IOException e) {
                Logger.error(logTag, "", e);
            }
        }
        return connection;
    }
}
