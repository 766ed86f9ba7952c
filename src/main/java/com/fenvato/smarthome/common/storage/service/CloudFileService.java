/*
 * Talks to the cloud storage REST endpoints to list a folder, look up file info or an icon,
 * download a file and delete one. Each reply becomes a StorageItem whose name holds the server's
 * error_code, an HTTP status or a save result, and whose other fields carry the payload. Every
 * JSON request builds its query from the stored storage token and family ID, checks that the
 * resulting URL has a host, and runs the call. On a non-zero code it refreshes the token and calls
 * itself again, counting attempts in one instance field shared by every request method.
 * setContextAndCallback must run first, because token refresh and the download path both use the
 * stored context.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;
import android.net.Uri;

import com.net.http.client.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.network.HttpConnector;
import com.fenvato.smarthome.common.storage.dao.Callbacks;
import com.fenvato.smarthome.common.storage.dao.ChunkInfo;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.StorageItem;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileService extends CloudStorageService {
    private final static String logTag = CloudFileService.class.getName();
    /**
     * Gson needs this anonymous TypeToken subclass to keep the generic element type, so the file
     * list array deserializes into ChunkInfo objects rather than generic maps.
     */
    private static TypeToken<List<ChunkInfo>> fileListType = new TypeToken<List<ChunkInfo>>() {
    };
    /**
     * With Object as the element type, Gson builds its default types for each folder entry, so
     * callers get untyped values in the item's extras.
     */
    private static TypeToken<List<Object>> folderListType = new TypeToken<List<Object>>() {
    };
    /**
     * Counts token-refresh retries for every request method of this instance. It is only ever
     * incremented, and nothing in this class resets it, so retries spent by one call reduce those
     * left for later calls on the same object.
     */
    private int retryCount = 0;
    private String pendingValue = "";

    public CloudFileService(String appId, WeakHandler<WeakHandler.MessageReceiver> handler,
                            String clientId, String clientSecret) {
        super(appId, handler, clientId, clientSecret);
    }

    /**
     * Stores the context and the callback in fields inherited from the base service. The context
     * is needed by refreshToken and by getFileByPath to resolve a save location, so set it before
     * any request that may retry or download.
     */
    public void setContextAndCallback(Context context, Callbacks.Callback2<StorageItem> callback) {
        this.context = context;
        this.cache = callback;
    }

    /**
     * Fetches one page of a folder listing. A null request, a host-less URL or an unreadable or
     * unparseable reply gives an empty item, while an HTTP call that returns no response object
     * gives null, so callers must handle both.
     */
    @Override
    public StorageItem queryFile(FileReqPojo fileReqPojo) {
        SecureLog.debug(logTag, "start get file ");
        StorageItem item = new StorageItem();
        if (fileReqPojo == null) {
            SecureLog.error(logTag, " fileReqPojo  is null");
            return item;
        }
        final String url = buildFileListUrl(fileReqPojo);
        // A fresh empty item, not null, is returned when no request can be sent.
        if (isHostEmpty(url)) {
            return new StorageItem();
        }

        JSONObject response = null;
        try {
            Response httpResponse = HttpRequestUtils.get().url(url).build().execute();
            if(httpResponse == null){
                return null;
            }
            // string() reads the whole body into memory. A body that is not JSON throws
            // JSONException, which leaves response null and produces an empty item below.
            String response2 = httpResponse.body().string();
            response = new JSONObject(response2);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response == null) {
            SecureLog.debug(logTag, "file response is null.");
        } else {
            SecureLog.debug(logTag, "file resutl length=" + response.length());
            String errCode = JsonUtils.getString(response, "error_code");
            // Any non-zero code, not only token errors, triggers a refresh and a recursive retry.
            // The recursive call rebuilds the URL, so it re-reads the token from preferences. Once
            // the shared counter reaches 3, the failing code and message are returned as the
            // result instead.
            if (!errCode.equals("0") && retryCount < 3) {
                //刷新token后重试
                refreshToken();
                retryCount++;
                SecureLog.debug(logTag, "re getFileList tryNum= " + retryCount);
                item = queryFile(fileReqPojo);
            } else {
                // The item fields serve as a generic carrier here: name is the error code, path
                // the message and hash the total count from the reply.
                item.setName(errCode);
                item.setPath(JsonUtils.getString(response, "error_msg"));
                item.setHash(JsonUtils.getString(response, "count"));
                // Gson returns null for a null or empty string, so chunks stay unset when the
                // reply has no file list.
                List<ChunkInfo> fileLists = parseFileList(response, "fileList");
                if (fileLists != null) {
                    for (ChunkInfo fileInfo : fileLists) {
                        // Each size is multiplied by 1024, so a reported 5 becomes 5120. The long
                        // literal keeps the product in long arithmetic.
                        fileInfo.setSize(fileInfo.getSize() * 1024L);
                    }
                    item.setChunks(fileLists);
                }
                // The lookup key must match the reply's field name exactly as written, or the
                // folder list comes back null.
                item.setExtras(parseFolderList(response, "foderList"));
            }
        }
        return item;
    }

    /**
     * Builds the fileList query. The family ID goes out both as sequenceNo and as familyID, a null
     * orderBy becomes an empty string, and page numbers are turned into strings, so 2 becomes "2".
     * If a put fails, the error is logged and the URL is built from the parameters added so far.
     */
    private String buildFileListUrl(FileReqPojo fileReqPojo) {
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            params.put("sequenceNo", PreferenceUtils.getString2("familyID"));
            params.put("folderName", CommonUtils2.nullToEmpty(fileReqPojo.getFolderName()));
            params.put("orderBy", fileReqPojo.getOrderBy() == null ? "" : fileReqPojo.getOrderBy().toString());
            params.put("descending", CommonUtils2.nullToEmpty(fileReqPojo.getDescending()));
            params.put("pageNum", fileReqPojo.getPageNum() + "");
            params.put("pageSize", fileReqPojo.getPageSize() + "");
            params.put("familyID", PreferenceUtils.getString2("familyID"));
        } catch (JSONException e) {
            SecureLog.error(logTag, "getFileList josn error");
        }
        return CloudHelper.buildCloudUrl("rest/storage/1.0/fileList?", params);
    }

    /**
     * Reads the named field as a string and has Gson map it to ChunkInfo objects. A malformed
     * string makes Gson throw, and that exception propagates to the caller.
     */
    private List<ChunkInfo> parseFileList(JSONObject jsonObject, String fileString) {
        String fileList = JsonUtils.getString(jsonObject, fileString);
        Gson gson = new Gson();
        return gson.fromJson(fileList, fileListType.getType());
    }

    private List<Object> parseFolderList(JSONObject jsonObject, String folderString) {
        String folderList = JsonUtils.getString(jsonObject, folderString);
        Gson gson = new Gson();
        return gson.fromJson(folderList, folderListType.getType());
    }

    /**
     * Queries the fileIcon endpoint for the given name. It returns md5 in owner, icon in parent
     * and the parsed size in length, with the same error-code, retry and null or empty-item rules
     * as queryFile.
     */
    @Override
    public StorageItem getFileByUrl(String fileReqPojo) {
        StorageItem item = new StorageItem();
        final JSONObject params = new JSONObject();
        try {
            params.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            params.put("sequenceNo", PreferenceUtils.getString2("familyID"));
            params.put("name", fileReqPojo);
            params.put("familyID", PreferenceUtils.getString2("familyID"));
        } catch (JSONException e) {
            SecureLog.error(logTag, "getFileIcon josn error");
        }
        final String url = CloudHelper.buildCloudUrl("rest/storage/1.0/fileIcon?", params);
        if (isHostEmpty(url)) {
            return new StorageItem();
        }
        JSONObject response2 = null;
        try {
            Response response = HttpRequestUtils.get().url(url).build().execute();
            if(response == null){
                return null;
            }
            String res = response.body().string();
            response2 = new JSONObject(res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response2 == null) {
            SecureLog.debug(logTag, "file response is null.");
        } else {
            SecureLog.debug(logTag, "file result length = " + response2.length());
            String errCode = JsonUtils.getString(response2, "error_code");
            if (!errCode.equals("0") && retryCount < 3) {
                //刷新token后重试
                refreshToken();
                retryCount++;
                SecureLog.debug(logTag, "re getFileList tryNum= " + retryCount);
                item = getFileByUrl(fileReqPojo);
            } else {
                item.setName(errCode);
                item.setPath(JsonUtils.getString(response2, "error_msg"));
                item.setOwner(JsonUtils.getString(response2, "md5"));
                item.setParent(JsonUtils.getString(response2, "icon"));
                item.setLength(CommonUtils.parseLong(JsonUtils.getString(response2, "size")));
            }
        }
        return item;
    }

    //刷新云存储token
    private void refreshToken() {
        // A new CloudServiceImpl is made for each refresh, and it is handed the context stored by
        // setContextAndCallback.
        CloudServiceImpl cloudService = new CloudServiceImpl();
        cloudService.refreshStorageToken(context);
    }

    /**
     * Downloads the named file over HTTPS from the file endpoint and saves it under the path
     * FileUtils.resolveFilePath gives for the name's last segment. The item's name is FileSaver's
     * "0" or "-1" result and its folder is the saved path. This path never checks an error_code,
     * only the HTTP status.
     */
    @Override
    public StorageItem getFileByPath(String name) {
        StorageItem item = new StorageItem();
        final JSONObject params = new JSONObject();
        try {
            params.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            params.put("sequenceNo", PreferenceUtils.getString2("familyID"));
            params.put("name", name);
            params.put("familyID", PreferenceUtils.getString2("familyID"));
        } catch (JSONException e) {
            SecureLog.error(logTag, "downFile josn error");
        }

        try {
            final String finalUrl = CloudHelper.buildCloudUrl("rest/storage/1.0/file?", params);
            if (isHostEmpty(finalUrl)) {
                return new StorageItem();
            }
            HttpsURLConnection conn = HttpConnector.openHttpsConnection(finalUrl);

            if (conn == null) {
                return item;
            }
            // Both timeouts are 10 seconds. A timeout surfaces as an IOException, which is logged,
            // and the item is returned as built so far.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            int res = conn.getResponseCode();
            SecureLog.error(logTag, "downFile code= " + res);
            if (HttpURLConnection.HTTP_OK == res) {
                // Backslashes become slashes and doubled slashes collapse, so dir\sub\a.png
                // becomes dir/sub/a.png and the saved file is a.png. A name with no separator
                // returns null even after a successful response.
                String iconName = name.replaceAll("\\\\", "/").replaceAll("//", "/");
                int index = iconName.lastIndexOf("/");
                if (index < 0) {
                    return null;
                }
                String filename = iconName.substring(index + 1, iconName.length());
                String filePath = FileUtils.resolveFilePath(context, filename, "");
                SecureLog.debug(logTag, "get file and save path =  " + filePath);
                FileSaver fileSaver = new FileSaver();
                final String saveRes = fileSaver.saveStreamToFile(filePath, conn.getInputStream());
                SecureLog.error(logTag, " downFile result = " + saveRes);
                item.setName(saveRes);
                item.setFolder(filePath);

            } else {
                // Unlike the JSON endpoints, any non-200 status leads to a retry here, and the
                // limit is 2 on the shared counter, not 3.
                if (retryCount < 2) {
                    //刷新token后重试
                    refreshToken();
                    retryCount += 1;
                    SecureLog.debug(logTag, "re downFile tryNum= " + retryCount);
                    item = getFileByPath(name);
                } else {
                    item.setName(String.valueOf(res));
                }
            }
        } catch (IOException e) {
            SecureLog.error(logTag, " downFile fail");
        }
        return item;
    }

    /**
     * Calls the delete endpoint for the given name and returns its error code and message. When
     * the reply cannot be read or parsed, the empty item is returned with nothing set or logged.
     */
    @Override
    public StorageItem getFileById(String fileReqPojo) {
        StorageItem item = new StorageItem();
        final JSONObject params = new JSONObject();
        try {
            params.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            params.put("sequenceNo", PreferenceUtils.getString2("familyID"));
            params.put("name", fileReqPojo);
            params.put("familyID", PreferenceUtils.getString2("familyID"));
        } catch (JSONException e) {
            SecureLog.error(logTag, "deleteFile josn error");
        }
        final String url = CloudHelper.buildCloudUrl("rest/storage/1.0/delete?", params);
        if (isHostEmpty(url)) {
            return new StorageItem();
        }
        JSONObject response = null;
        try {
            Response response2 = HttpRequestUtils.get().url(url).build().execute();
            if(response2 == null){
                return null;
            }
            String res = response2.body().string();
            response = new JSONObject(res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response != null) {
            String errCode = JsonUtils.getString(response, "error_code");
            if (!errCode.equals("0") && retryCount < 3) {
                //刷新token后重试
                refreshToken();
                retryCount++;
                SecureLog.debug(logTag, "re getFileList tryNum= " + retryCount);
                item = getFileById(fileReqPojo);
            } else {
                item.setName(errCode);
                item.setPath(JsonUtils.getString(response, "error_msg"));
            }
        }
        return item;
    }

    //url中没有host时返回true
    private boolean isHostEmpty(String sourceUrl) {
        // Uri.parse does not validate its input, so a malformed URL simply has no host and counts
        // as empty.
        String host = Uri.parse(sourceUrl).getHost();
        return CommonUtils.isBlank(host);
    }

    /**
     * Delegates to requestFileInfo, so retries recurse through that method rather than through
     * this override.
     */
    @Override
    public StorageItem getFileByName(String name) {

        return requestFileInfo(name);
    }

    /**
     * Fetches file metadata. On success it fills the same fields as getFileByUrl, plus a download
     * URL built from the name.
     */
    private StorageItem requestFileInfo(String name) {
        StorageItem item = new StorageItem();
        final JSONObject params = new JSONObject();
        try {
            params.put("access_token", PreferenceUtils.getString2("CLOUD_STORAGE_TOKEN"));
            params.put("sequenceNo", PreferenceUtils.getString2("familyID"));
            params.put("name", name);
            params.put("familyID", PreferenceUtils.getString2("familyID"));
        } catch (JSONException e) {
            SecureLog.error(logTag, "getFileInfo josn error");
        }
        final String url = CloudHelper.buildCloudUrl("rest/storage/1.0/fileInfo?", params);
        if (isHostEmpty(url)) {
            return new StorageItem();
        }
        JSONObject response = null;
        try {
            Response response2 = HttpRequestUtils.get().url(url).build().execute();
            if(response2 == null){
                return null;
            }
            String res = response2.body().string();
            response = new JSONObject(res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response == null) {
            SecureLog.debug(logTag, "file response is null.");
        } else {
            SecureLog.debug(logTag, "response:" + response.toString());
            SecureLog.debug(logTag, "file result length = " + response.length());
            String errCode = JsonUtils.getString(response, "error_code");
            // An error_code of "-1" with a size of "0" is reported as name "404" without a token
            // refresh, so a missing file spends no retries. For example, a reply with error_code
            // -1 and size 0 yields "404".
            if ("-1".equals(errCode) && "0".equals(JsonUtils.getString(response, "size"))) {
                item.setName("404");
            } else if (!errCode.equals("0") && retryCount < 3) {
                //刷新token后重试
                refreshToken();
                retryCount++;
                SecureLog.debug(logTag, "re getFileList tryNum= " + retryCount);
                item = requestFileInfo(name);
            } else {
                item.setName(errCode);
                item.setPath(JsonUtils.getString(response, "error_msg"));
                item.setOwner(JsonUtils.getString(response, "md5"));
                item.setParent(JsonUtils.getString(response, "icon"));
                item.setLength(CommonUtils.parseLong(JsonUtils.getString(response, "size")));
                item.setUrl(CloudHelper.buildStorageFileUrl(name));
            }
        }
        return item;
    }
}
