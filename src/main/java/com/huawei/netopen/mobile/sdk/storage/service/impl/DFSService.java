/*
 * Provides a cloud file storage driver that lists, downloads, deletes, uploads and fetches icons
 * for remote files over a REST service. Each public operation checks its input, gets a token
 * through withToken, then builds a URL from the cloud domain and a query string of parameters.
 * List, delete and icon calls queue a Request on the shared RequestQueue tagged with a service
 * number, and doResponse routes the reply by that number. Downloads go through FileUtil and
 * uploads stream the file over an HttpURLConnection. The singleton holds the cloud config, loaded
 * asynchronously in the constructor, and the last list token, which parseFileList reuses to build
 * per-file URLs.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DFSService implements IService, IStorageDriverService {
    /**
     * log tag
     */
    static final String TAG = DFSService.class.getName();


    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static DFSService instance;

    /**
     * Set from the constructor's callback and stays null if that lookup fails; while null,
     * buildUrl yields an empty URL and the list, download, delete and icon calls fail with -5.
     */
    private CloudConfig cloudConfig;

    /**
     * Token stored by the latest listObject call; parseFileList embeds it in every file URL it
     * builds.
     */
    private String accessToken;


    /**
     * Private constructor
     */
    private DFSService() {
        // The constructor returns before this callback may run, so calls made right after the
        // first getInstance can still see a null cloudConfig.
        StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig obj) {
                DFSService.this.cloudConfig = obj;
            }

            @Override
            public void exception(ActionException exception) {
                // On failure the config is only logged and not retried here; uploadObject does not
                // depend on it because it loads the config itself.
                Logger.error(TAG, "get cloud info error");
            }
        });
    }

    /**
     * Retrieve DFSService instance object
     *
     * @return DFSService instance object
     */
    public static synchronized DFSService getInstance() {
        if (instance == null) {
            instance = new DFSService();
        }
        return instance;
    }

    /**
     * Shared reply handler for every Request this class queues, so the callback type it casts to
     * must match the service number set by the sender. Checks run in order: empty body, transport
     * exception, then JSON parsing.
     */
    @Override
    public void doResponse(Request<?> request, Response<?> response) {
        // response call back
        Callback<?> callback = request.getCallback();
        String responseStr = response.getResponseStr();
        Exception exception = response.getException();

        // With no body, the transport exception is forwarded as an ActionException, or code -6 is
        // raised when there is none.
        if (StringUtils.isEmpty(responseStr)) {
            if (null == exception) {
                callback.exception(new ActionException("-6"));
            } else {
                callback.exception((ActionException) exception);
            }
            return;
        }

        // A body that arrives together with an exception is still treated as a failure.
        if (exception != null) {
            // Http execute exception
            callback.exception((ActionException) exception);
            return;
        }

        try {
            JSONObject resObject = new JSONObject(responseStr);
            // The code comes from RestUtil first; when that is empty or "-99999", the top-level
            // "error_code" field is read instead.
            String errorCode = RestUtil.getErrorCode(resObject);
            if (StringUtils.isEmpty(errorCode) || "-99999".equals(errorCode)) {
                errorCode = JsonUtil.getParameter(resObject, "error_code");
            }

            // Only "0" counts as success, and only then is the body dispatched by the service
            // number set by the requesting method.
            if ("0".equals(errorCode)) {

                // do message
                switch (request.getServiceNumber()) {
                    // 获取文件列表
                    case 20002:
                        // 20002 is set by listObject.
                        parseFileList(resObject, (Callback<StorageReqListResult>) callback);
                        break;
                    // 删除文件
                    case 20007:
                        // 20007 is set by deleteObject; success is reported without reading
                        // anything else from the body.
                        StorageReqResult result = new StorageReqResult();
                        result.setSucess(true);
                        ((Callback<StorageReqResult>) callback).handle(result);
                        break;
                    //获取文件icon，即文件md5
                    case 20010:
                        // 20010 is set by getFileIcon; the "icon" field becomes the object's md5
                        // and "size" is converted to a long.
                        StorageReqResult resultIcon = new StorageReqResult();
                        resultIcon.setSucess(true);
                        StorageObject storageObj = new StorageObject();
                        storageObj.setMd5(JsonUtil.getParameter(resObject,"icon"));
                        storageObj.setSize(StringUtils.fomartStrToLong(JsonUtil.getParameter(resObject, "size")));
                        resultIcon.setStorageObject(storageObj);
                        ((Callback<StorageReqResult>) callback).handle(resultIcon);
                        break;

                    default:
                        break;
                }

            } else {
                // Any other code fails the callback, carrying "errDesc" as the message when the
                // server sent one.
                if (resObject.has("errDesc")) {
                    callback.exception(new ActionException(errorCode, JsonUtil.getParameter(resObject, "errDesc")));
                } else {
                    callback.exception(new ActionException(errorCode));
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON object fails with -7 and the parser's message.
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }

    /**
     * The parameter is ignored; success only means a token could be obtained, and the cloud config
     * is not loaded here.
     */
    @Override
    public void initCloudInfo(CloudInitParam cloudInitParam, Callback<StorageReqResult> callback) {
        // 获取Token之后,直接返回成功
        withToken(new Callback<String>() {
            @Override
            public void handle(String obj) {
                StorageReqResult result = new StorageReqResult();
                result.setSucess(true);
                callback.handle(result);
            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }

    @Override
    public void listObject(final ObjectListing listing, final Callback<StorageReqListResult> callback) {
        // Rejects a null listing, a null folder and a limit of zero or less with -5; a positive
        // limit also keeps the page division below from dividing by zero.
        if (listing == null || listing.getFilePath() == null || listing.getLimit() <= 0) {
            callback.exception(new ActionException("-5"));
            return;
        }
        withToken(new Callback<String>() {
            @Override
            public void handle(String obj) {
                // Saved so parseFileList can sign the download URLs it builds for this list.
                accessToken = obj;
                JSONObject params = new JSONObject();

                try {
                    params.put("access_token", obj);
                    params.put("sequenceNo", Util.createSequenceID());
                    params.put("folderName", listing.getFilePath());
                    params.put("orderBy", "createDate");
                    // Results come newest first by creation date. Example of the page number:
                    // fromIndex 40 and limit 20 give 40 / 20 + 1 = 3, and fromIndex 45 also gives
                    // page 3 because integer division truncates.
                    params.put("descending", "true");
                    // 页号从1开始，由fromIndex和limit换算
                    params.put("pageNum", listing.getFromIndex() / listing.getLimit() + 1);
                    params.put("pageSize", "" + listing.getLimit());
                    params.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(TAG, "add acunt err");
                }

                // build url with parameter
                String url = buildUrl("rest/storage/1.0/fileList?", params);

                // buildUrl returns "" when the cloud config is not loaded or URL encoding fails.
                if (StringUtils.isEmpty(url)) {
                    Logger.info(TAG, "get listObject url is null, for domain is null");
                    callback.exception(new ActionException("-5"));
                    return;
                }

                // The same parameters travel in the query string and as the POST body; the reply
                // reaches doResponse under service number 20002.
                Request request = new Request();
                request.setMethod(Request.Method.POST);
                request.setCallback(callback); // callback
                request.setService(DFSService.this);
                request.setServiceNumber(20002);
                request.setUrl(url); // url
                request.setBody(params.toString()); // params

                RequestQueue requestQueue = RequestQueue.getInstance();
                requestQueue.add(request);
                // start is called after each add, so the queue is running when the request is
                // picked up.
                requestQueue.start();
            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }

    /**
     * Turns the "fileList" array of a list reply into StorageObjects that carry the cloud path, a
     * derived name and folder, the size, the creation time and a ready-made download URL.
     */
    private void parseFileList(JSONObject resObject, Callback<StorageReqListResult> callback) {
        StorageReqListResult result = new StorageReqListResult();
        result.setSucess(true);

        // One parameter object is shared by the whole loop; only "name" changes per entry, so each
        // URL ends up holding its own file name.
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", accessToken);
            params.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
            params.put("familyID", BaseSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            Logger.error(TAG, "list ObjCallBack josn error");
        }

        String fileListStr = JsonUtil.getParameter(resObject, "fileList");
        List<StorageObject> listFile = new ArrayList<StorageObject>();
        JSONArray fileArrJson = null;
        try {
            // If "fileList" does not parse as an array, the callback fails with -7; entries that
            // are not objects are skipped.
            fileArrJson = new JSONArray(fileListStr);
            for (int i = 0; i < fileArrJson.length(); i++) {
                JSONObject dataJson = fileArrJson.optJSONObject(i);
                if (dataJson == null) {
                    continue;
                }
                String name = JsonUtil.getParameter(dataJson, "name");

                // 云端返回的是存储的实际路径， 本地使用的拼接 为  实际/name
                String foldPath = "";
                // Folder extraction for names containing "webCam": "/webCam/dev01/v.mp4" has its
                // first "/" at or after index 9 at index 13, so foldPath = substring(8, 13) =
                // "dev01".
                if(name.contains("webCam") && name.indexOf("/",9) != -1){
                   foldPath= name.substring(8,name.indexOf("/",9));
                }
                // Keeps the text after the folder and its slash: "/webCam/dev01/v.mp4" gives
                // "v.mp4". With an empty folder, "a/b.jpg" gives "b.jpg", and a name without "/"
                // stays whole because -1 + 1 = 0.
                String fileName = name.substring(name.indexOf(foldPath+"/")+(foldPath+"/").length());

                StorageObject obj = new StorageObject();
                obj.setName(fileName);
                obj.setCloudPath(name);
                // Size and createTime arrive as strings and are converted with fomartStrToLong.
                obj.setSize(StringUtils.fomartStrToLong(JsonUtil.getParameter(dataJson, "size")));
                obj.setCreatedTimestamp(StringUtils.fomartStrToLong(JsonUtil.getParameter(dataJson, "createTime")));
                obj.setFoldPath(foldPath);
                try {
                    params.put("name", JsonUtil.getParameter(dataJson, "name"));
                } catch (JSONException e) {
                    Logger.error(TAG, "list ObjCallBack josn error2");
                }
                // The URL is empty when cloudConfig has not loaded yet.
                obj.setUrl(buildUrl("rest/storage/1.0/file?", params));
                listFile.add(obj);
            }
            result.setStorageObjectList(listFile);
            callback.handle(result);
        } catch (JSONException e) {
            callback.exception(new ActionException("-7"));
        }
    }

    @Override
    public void getObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        // A null object or an empty remote path fails with -5 before any token is requested.
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        withToken(new Callback<String>() {
            @Override
            public void handle(String obj) {

                JSONObject params = new JSONObject();
                try {
                    params.put("access_token", obj);
                    params.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    params.put("name", objectStorage.getFilePath());
                    params.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(TAG, "listObject josn error");
                }
                // build url with parameter
                String url = buildUrl("rest/storage/1.0/file?", params);

                if (StringUtils.isEmpty(url)) {
                    Logger.info(TAG, "get listObject url is null, for domain is null");
                    callback.exception(new ActionException("-5"));
                    return;
                }
                // The local target is derived by FileUtil from the remote path and the requested
                // local path, using the context held by MobileSDKInitalCache.
                String downloadPath = FileUtil.createDownloadFileName(
                        MobileSDKInitalCache.getInstance().getCtx(), objectStorage.getFilePath(), objectStorage.getLocalPath());

                // Download timeout value is 30000; the downloader's Boolean becomes the success
                // flag of the result.
                FileUtil.downLoadFile(url, downloadPath, 30000, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean obj) {
                        StorageReqResult result = new StorageReqResult();
                        result.setSucess(obj);

                        StorageObject storageobject = new StorageObject();
                        storageobject.setLocalPath(downloadPath);
                        // Size is read from the file on disk after the download; File.length gives
                        // 0 when the file is missing.
                        File f = new File(downloadPath);
                        storageobject.setSize(f.length());
                        result.setStorageObject(storageobject);
                        // 速度先设置成文件的大小
                        result.setSpeed("" + f.length());
                        // Progress is fixed at 100 because this callback fires once, after the
                        // transfer ends.
                        result.setProcess(100);
                        callback.handle(result);
                    }

                    @Override
                    public void exception(ActionException exception) {
                        callback.exception(exception);
                    }
                });
            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }

    @Override
    public void deleteObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        // Same input check as getObject: a null object or an empty remote path fails with -5.
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        withToken(new Callback<String>() {
            @Override
            public void handle(String obj) {

                JSONObject params = new JSONObject();
                try {
                    params.put("access_token", obj);
                    params.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    params.put("name", objectStorage.getFilePath());
                    params.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(TAG, "listObject josn error");
                }
                // build url with parameter
                String url = buildUrl("rest/storage/1.0/delete?", params);

                if (StringUtils.isEmpty(url)) {
                    Logger.info(TAG, "get listObject url is null, for domain is null");
                    callback.exception(new ActionException("-5"));
                    return;
                }

                // Queued like listObject; doResponse answers service number 20007 with a bare
                // success result.
                Request request = new Request();
                request.setMethod(Request.Method.POST);
                request.setCallback(callback); // callback
                request.setService(DFSService.this);
                request.setServiceNumber(20007);
                request.setUrl(url); // url
                request.setBody(params.toString()); // params

                RequestQueue requestQueue = RequestQueue.getInstance();
                requestQueue.add(request);
                requestQueue.start();
            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }


    @Override
    public void getFileIcon(final ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        // A null object or an empty remote path fails with -5.
        if (objectStorage == null ||
                StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getFilePath())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        withToken(new Callback<String>() {
            @Override
            public void handle(String obj) {
                JSONObject params = new JSONObject();
                try {
                    params.put("access_token", obj);
                    params.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    params.put("name", objectStorage.getFilePath());
                    params.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(TAG, "get FileIcon josn error");
                }

                // build url with parameter
                String url = buildUrl("rest/storage/1.0/fileIcon?", params);

                if (StringUtils.isEmpty(url)) {
                    Logger.info(TAG, "get listObject url is null, for domain is null");
                    callback.exception(new ActionException("-5"));
                    return;
                }

                // The reply reaches doResponse as service number 20010, which reads the icon md5
                // and the size.
                Request request = new Request();
                request.setMethod(Request.Method.POST);
                request.setCallback(callback); // callback
                request.setService(DFSService.this);
                request.setServiceNumber(20010);
                request.setUrl(url); // url
                request.setBody(params.toString()); // params

                RequestQueue requestQueue = RequestQueue.getInstance();
                requestQueue.add(request);
                requestQueue.start();
            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }

    /**
     * Uploads the file at the local path under the remote name from getFilePath, checking both
     * before asking for a token.
     */
    @Override
    public void uploadObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        Logger.info(TAG, "putObject start");
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            Logger.error(TAG, "putObject:  objectStorage or getFilePath not exists");
            callback.exception(new ActionException("-5"));
            return;
        }
        final String filePath = objectStorage.getLocalPath();
        final File file = new File(filePath);
        // A missing local file fails with -5 before any network call.
        if (!file.exists()) {
            Logger.error(TAG, "putObject file not exists");
            callback.exception(new ActionException("-5"));
            return;
        }
        withToken(new Callback<String>() {
            @Override
            public void handle(final String obj) {

                // The cloud config is fetched again here instead of reading the cached field, so
                // uploads do not wait on the constructor's load; the URL is built inline rather
                // than through buildUrl.
                StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                    @Override
                    public void handle(CloudConfig obj2) {

                        JSONObject params = new JSONObject();
                        try {
                            params.put("access_token", obj);
                            params.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                            params.put("name", objectStorage.getFilePath());
                            params.put("familyID", BaseSharedPreferences.getString("familyID"));
                        } catch (JSONException e) {
                            // Unlike the other operations, a failed put aborts the upload with -5.
                            Logger.error(TAG, "putObject josn error");
                            callback.exception(new ActionException("-5"));
                            return;
                        }

                        String url = "";
                        try {
                            url = (new StringBuilder()).append(obj2.getDomain()).append(File.separator).append("rest/storage/1.0/upload?")
                                    .append(JsonUtil.encodeParameters(JsonUtil.jsonToMap(params), "UTF-8")).toString();
                        } catch (UnsupportedEncodingException e) {
                            Logger.error(TAG, "", e);
                        }

                        if (!StringUtils.isEmpty(url)) {

                            HttpURLConnection httpsUrlConnection = null;
                            DataOutputStream dos = null;
                            FileInputStream fis = null;
                            try {

                                URL urlObj = new URL(url);
                                httpsUrlConnection = (HttpURLConnection) urlObj.openConnection();

                                // For HTTPS the socket factory is replaced with one built from
                                // SSLCertificateManager's context; when that context is null the
                                // connection keeps its default factory and only a log line is
                                // written.
                                if ("https".equals(urlObj.getProtocol())) {

                                    SSLContext sslContext = SSLCertificateManager.getSslContext();
                                    if (null != sslContext) {
                                        ((HttpsURLConnection) httpsUrlConnection).setSSLSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()));
                                    } else {
                                        Logger.error(TAG, "openConnection sslContext is null");
                                    }
                                }

                                // 设置连接时间
                                httpsUrlConnection.setConnectTimeout(10 * 1000);
                                // 设置读取时间
                                httpsUrlConnection.setReadTimeout(10 * 1000);
                                //是否读入
                                httpsUrlConnection.setDoInput(true);
                                //是否写入
                                httpsUrlConnection.setDoOutput(true);
                                //不使用缓存
                                httpsUrlConnection.setUseCaches(false);
                                //表示设置请求的方式
                                httpsUrlConnection.setRequestMethod("POST");
                                //连接服务器
                                httpsUrlConnection.connect();

                                // The body is the raw file bytes, copied in 1024-byte chunks with
                                // no multipart framing.
                                dos = new DataOutputStream(httpsUrlConnection.getOutputStream());

                                fis = new FileInputStream(file);
                                byte[] buffer = new byte[1024];
                                int count = 0;
                                while ((count = fis.read(buffer)) != -1) {
                                    dos.write(buffer, 0, count);
                                }
                                // 结果
                                int resultCode = httpsUrlConnection.getResponseCode();
                                Logger.info(TAG, "response code:" + resultCode);
                                // Status 200 reports success; any other status is still delivered
                                // through handle, with the success flag false, not as an
                                // exception.
                                if (resultCode == 200) {
                                    Logger.error(TAG, "putObject success");
                                    StorageReqResult uploadResult = new StorageReqResult();
                                    uploadResult.setSucess(true);
                                    callback.handle(uploadResult);
                                } else {
                                    StorageReqResult uploadResult = new StorageReqResult();
                                    uploadResult.setSucess(false);
                                    callback.handle(uploadResult);
                                }
                                httpsUrlConnection.disconnect();
                            } catch (IOException e) {
                                Logger.error(TAG, " putObject fail");
                                callback.exception(new ActionException("-3", e.toString()));
                            } finally {
                                // Cleanup runs on both paths: the connection is disconnected and
                                // both streams are closed, and close errors are only printed.
                                if (null != httpsUrlConnection) {
                                    httpsUrlConnection.disconnect();
                                }
                                if (null != fis) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (null != dos) {
                                    try {
                                        dos.flush();
                                        dos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void exception(ActionException exception) {
                        callback.exception(exception);
                    }
                });


            }

            @Override
            public void exception(ActionException exception) {
                callback.exception(exception);
            }
        });
    }

    /**
     * Builds the domain, a path separator, the path (which ends in "?") and the UTF-8 encoded
     * parameters into one URL. It returns an empty string when cloudConfig is null, and also when
     * encoding fails, because url is only reassigned on success.
     */
    private String buildUrl(String urlPath, JSONObject params) {
        String url = "";
        if (cloudConfig == null) {
            return url;
        }
        try {
            url = (new StringBuilder()).append(cloudConfig.getDomain()).append(File.separator).append(urlPath)
                    .append(JsonUtil.encodeParameters(JsonUtil.jsonToMap(params), "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "getUrl has UnsupportedEncodingException", e);
        }
        return url;
    }

    /**
     * Gets a token from StorageUtil.getDFSToken, passing true, and forwards the token or the error
     * unchanged to the given callback.
     */
    private void withToken(final Callback<String> defaultCallback) {
        StorageUtil.getInstance().getDFSToken(true, new Callback<String>() {
            @Override
            public void handle(String obj) {
                defaultCallback.handle(obj);
            }

            @Override
            public void exception(ActionException e) {
                defaultCallback.exception(e);
            }

        });
    }

}
