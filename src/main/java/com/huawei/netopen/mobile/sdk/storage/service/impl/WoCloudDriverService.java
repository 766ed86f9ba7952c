/*
 * Implements a storage driver that lists, downloads, deletes and uploads files through HTTP calls
 * to a server whose domain comes from a CloudConfig loaded when the singleton is built. Each
 * public operation first checks its input, then calls ensureToken, then builds URLs with joinUrl
 * and opens requests through openPostConnection or openGetConnection, which attach the cached
 * access token. Results go back through the caller's Callback, which may receive several handle
 * calls for progress before the final one. The cloudConfig and accessToken fields are shared by
 * every call on the one instance. Folder and thumbnail lookups walk a tree by name with
 * findObjectId, starting from parent id "-1" and the "webCam" entry. Uploads first save metadata
 * to obtain an id, then send the bytes either in one request or in 4096-byte ranges that resume
 * from the server's reported position.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import android.annotation.SuppressLint;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton driver; every operation reads the same cloudConfig and accessToken fields, so a token
 * fetched by one call is reused by the next.
 */
public class WoCloudDriverService implements IStorageDriverService {
    private static final String TAG = WoCloudDriverService.class.getName();

    /**
     * Created eagerly when the class is initialised, so the constructor's config request starts on
     * first use of the class rather than on the first operation.
     */
    private static WoCloudDriverService instance = new WoCloudDriverService();

    /**
     * Stays null until the config callback delivers a value; while it is null, ensureToken reports
     * "203" and every operation stops before touching the network.
     */
    private CloudConfig cloudConfig = null;

    /**
     * Filled lazily by ensureToken and sent in the access-token header of every connection opened
     * by this class.
     */
    private String accessToken;

    public static final String UNKNOW = null;

    public static final int SC_OK = 200;

    /**
     * Used in two ways: as the exact filePath value that switches uploadObject into folder
     * creation, and as a substring whose presence in a delete URL makes deleteResource use GET
     * instead of POST.
     */
    public static final String FOLDER = "bfolder";

    /**
     * Boundary for uploads: a file of 4096 bytes or fewer goes in one request, and 4097 bytes or
     * more is sent in ranges of at most this many bytes.
     */
    public static final int CLOUD_FILE_SECTION_SIZE = 4096;

    /**
     * Compared with the "type" field of a file's info to decide whether a video thumbnail must
     * also be deleted or used as the icon.
     */
    public static final String VIDEO = "bvideo";

    public static final String MUSIC = "bmusic";

    public static final String PICTURE = "bpicture";

    public static final String FILE = "bfile";

    /**
     * If the config request ends in exception, cloudConfig keeps its null value and later
     * operations fail in ensureToken with "203" instead of throwing.
     */
    private WoCloudDriverService() {
        StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                cloudConfig = config;
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(TAG, "get cloud Config error");
            }
        });
    }

    public static WoCloudDriverService getInstance() {
        return instance;
    }

    /**
     * Only makes sure a token is present; the init parameter is not read. A failure reaches the
     * callback through ensureToken with "203".
     */
    @Override
    public void initCloudInfo(CloudInitParam cloudInitParam, Callback<StorageReqResult> callback) {
        if (!ensureToken(callback)) {
        }
    }

    @Override
    public void listObject(ObjectListing objectListing, Callback<StorageReqListResult> callback) {

        // Input rules: the path must be non-null, limit at least 1 and fromIndex at least 0;
        // anything else is answered with "-5" before any network work.
        boolean invalidParameter = objectListing == null || objectListing.getFilePath() == null
            || objectListing.getLimit() <= 0 || objectListing.getFromIndex() < 0;
        if (invalidParameter) {
            callback.exception(new ActionException("-5"));
            return;
        }
        if (!ensureToken(callback)) {
            return;
        }
        // Backslashes become slashes and each "//" pair becomes one, so "root\\cam1//day" becomes
        // "root/cam1/day". Because replaceAll does not overlap matches, "///" only shrinks to
        // "//".
        String fullPath = objectListing.getFilePath().replaceAll("\\\\", "/").replaceAll("//", "/");
        // With no slash, index is -1 and the substring below starts at 0, so a bare name such as
        // "day" is used whole as the folder name; a path ending in "/" gives an empty folder name.
        int index = fullPath.lastIndexOf("/");
        if (index < 0) {
            Logger.info(TAG, "getObject index error");
        }
        String folderName = fullPath.substring(index + 1, fullPath.length());
        String webCamId = "";
        try {
            // Two lookups by name: first the "webCam" entry under root id "-1", then the folder
            // under it. An empty result from the first skips the second.
            webCamId = findObjectId("-1", "webCam");
            if (!StringUtils.isEmpty(webCamId)) {
                webCamId = findObjectId(webCamId, folderName);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "get deviceSNId error", e);
        }
        // A missing folder, an empty folder name or a failed lookup is reported as success with an
        // empty list, not as an error.
        if (StringUtils.isEmpty(folderName) || StringUtils.isEmpty(webCamId)) {
            StorageReqListResult result = new StorageReqListResult();
            result.setSucess(true);
            result.setStorageObjectList(new ArrayList<StorageObject>());
            callback.handle(result);
            return;
        }
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            // Paging values are sent as strings and form-encoded through JsonUtil; parentid limits
            // the page to the folder found above and the empty search disables name filtering.
            JSONObject jsoninfo = new JSONObject();
            jsoninfo.put("limit", "" + objectListing.getLimit());
            jsoninfo.put("offset", "" + objectListing.getFromIndex());
            jsoninfo.put("isInnerShared", "N");
            jsoninfo.put("parentid", webCamId);
            jsoninfo.put("search", "");

            // Same endpoint that findObjectId uses, but here with the caller's limit and offset
            // instead of one large page.
            String url = joinUrl(cloudConfig.getDomain(), "/sapi/backup/pageitem?action=get");
            String data = com.huawei.netopen.common.util.JsonUtil.encodeParameters(
                com.huawei.netopen.common.util.JsonUtil.jsonToMap(jsoninfo), "UTF-8");
            connection = openPostConnection(url);
            os = connection.getOutputStream();

            os.write(data.getBytes("UTF-8"));
            os.flush();
            // The body must be fully written before getResponseCode sends the request; the finally
            // block closes the stream again through closeIoStream.
            os.close();

            int responseCode = connection.getResponseCode();

            if (responseCode == SC_OK) {
                String result = readResponse(connection);
                JSONObject response = new JSONObject(result);
                JSONObject datainfo = com.huawei.netopen.common.util.JsonUtil.getJobParam(response, "data");
                JSONArray infolist = com.huawei.netopen.common.util.JsonUtil.getArrayParameter(datainfo, "backupfiles");

                StorageReqListResult storageReqResult = new StorageReqListResult();
                storageReqResult.setSucess(true);
                List<StorageObject> reList = new ArrayList<StorageObject>();
                JSONObject dInfoTmp = null;
                StorageObject deInfo = null;
                // Each entry becomes a StorageObject: its id is the cloudPath used later by
                // getObject and deleteObject, its url is joined onto the domain, and its type
                // comes from sourceUri.
                for (int i = 0; i < infolist.length(); i++) {
                    dInfoTmp = infolist.getJSONObject(i);
                    deInfo = new StorageObject();
                    deInfo.setCloudPath(com.huawei.netopen.common.util.JsonUtil.getParameter(dInfoTmp, "id"));
                    deInfo.setUrl(joinUrl(cloudConfig.getDomain(),
                        com.huawei.netopen.common.util.JsonUtil.getParameter(dInfoTmp, "url")));
                    deInfo.setName(com.huawei.netopen.common.util.JsonUtil.getParameter(dInfoTmp, "name"));
                    deInfo.setSize(Long.parseLong(com.huawei.netopen.common.util.JsonUtil.getParameter(dInfoTmp, "size")));
                    deInfo.setType(parseObjectType(com.huawei.netopen.common.util.JsonUtil.getParameter(
                        dInfoTmp, "sourceUri")));
                    deInfo.setFoldPath(folderName);
                    reList.add(deInfo);
                }

                storageReqResult.setStorageObjectList(reList);
                callback.handle(storageReqResult);

            } else {
                String strResult = readResponse(connection);
                callback.exception(new ActionException(String.valueOf(responseCode), strResult));
            }
            connection.disconnect();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "listObject url error");
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(TAG, "listObject connect error");
            callback.exception(new ActionException("-3"));
        } catch (JSONException e) {
            Logger.error(TAG, "listObject setentity error");
            callback.exception(new ActionException("-3"));
        } finally {
            // 关闭连接
            FileUtil.closeIoStream(os);
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Returns the decimal id of the first child of findId whose name equals objectName exactly, or
     * "" when there is none, the status is not 200 or an I/O error occurs. JSON errors while
     * reading entries propagate to the caller.
     */
    private String findObjectId(String findId, String objectName) throws JSONException {
        OutputStream os = null;
        String obId = "";

        JSONObject jsoninfo = null;
        jsoninfo = new JSONObject();
        // Integer.MAX_VALUE as the limit asks for every match in one page, so the loop below sees
        // all candidates.
        jsoninfo.put("limit", "2147483647");
        jsoninfo.put("offset", "0");
        jsoninfo.put("isInnerShared", "N");
        jsoninfo.put("parentid", findId);
        // The server-side search narrows the page, but the loop still compares names with equals,
        // so only an exact match is returned.
        jsoninfo.put("search", objectName);

        String url = joinUrl(cloudConfig.getDomain(), "/sapi/backup/pageitem?action=get");
        HttpURLConnection connection = null;

        try {
            String data = com.huawei.netopen.common.util.JsonUtil.encodeParameters(
                com.huawei.netopen.common.util.JsonUtil.jsonToMap(jsoninfo), "UTF-8");

            connection = openPostConnection(url);

            os = connection.getOutputStream();

            os.write(data.getBytes("UTF-8"));

            os.flush();

            int responseCode = connection.getResponseCode();

            if (responseCode == SC_OK) {
                String result = readResponse(connection);
                JSONObject response = new JSONObject(result);
                JSONObject datainfo = com.huawei.netopen.common.util.JsonUtil.getJobParam(response, "data");
                JSONArray infolist = com.huawei.netopen.common.util.JsonUtil.getArrayParameter(datainfo, "backupfiles");
                StorageReqListResult storageReqResult = new StorageReqListResult();
                storageReqResult.setSucess(true);

                JSONObject dInfoTmp = null;
                for (int i = 0; i < infolist.length(); i++) {
                    dInfoTmp = infolist.getJSONObject(i);
                    // The id is read as a long and turned into text, because callers pass it on as
                    // the next parentid or as a file id in a URL.
                    obId = dInfoTmp.getLong("id") + "";
                    String tmpName = com.huawei.netopen.common.util.JsonUtil.getParameter(dInfoTmp, "name");
                    if (tmpName.equals(objectName)) {
                        return obId;
                    }
                }
                return "";

            } else {
                return "";
            }

        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
            return "handlerCallback error";
        } catch (IOException e) {
            Logger.error(TAG, "config connection error", e);
            return "";
        } finally {

            // 关闭连接
            FileUtil.closeIoStream(os);
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Maps a sourceUri string to the enum constant with exactly that name; any string that is not
     * such a name becomes OTHER.
     */
    private static StorageObject.StorageObjectType parseObjectType(String sourceUri) {
        StorageObject.StorageObjectType rs;
        try {
            rs = StorageObject.StorageObjectType.valueOf(sourceUri);
        } catch (IllegalArgumentException e) {
            rs = StorageObject.StorageObjectType.OTHER;
        }

        return rs;
    }

    /**
     * filePath is the server id given to getFileInfo, and localPath is a prefix to which the
     * server's file name is appended with no separator, so "/sdcard/dl/" plus "a.mp4" gives
     * "/sdcard/dl/a.mp4".
     */
    @Override
    public void getObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback) {

        boolean invalidParameter = objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())
            || StringUtils.isEmpty(objectStorage.getLocalPath());
        if (invalidParameter) {
            // 参数不合法错误
            callback.exception(new ActionException("-5"));
            return;
        }
        if (!ensureToken(callback)) {
            return;
        }
        try {

            JSONObject jfile = getFileInfo(objectStorage.getFilePath());
            if (jfile == null) {
                Logger.error(TAG, "getObject get fileInfo error");
                callback.exception(new ActionException("-5"));
                return;
            }
            String url = joinUrl(cloudConfig.getDomain(), com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "url"));
            // fileNameOf keeps only the last path element of the server's name, and empty, "." and
            // ".." are rejected, so the name can only add one final element to localPath.
            String filename = fileNameOf(com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "name"));
            if (StringUtils.isEmpty(filename) || ".".equals(filename) || "..".equals(filename)) {
                Logger.error(TAG, "getObject get name error");
                callback.exception(new ActionException("-5"));
                return;
            }
            downloadFile(url, objectStorage.getLocalPath() + filename, callback, true);

        } catch (IOException | JSONException e) {
            Logger.error(TAG, "getObject get fileInfo error");
            callback.exception(new ActionException("-3"));
        }
    }

    /**
     * Takes the part after the last slash or backslash: "dir\\sub/a.jpg" gives "a.jpg", "a/" gives
     * "" and a name with no separator is returned unchanged.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String normalized = name.replace('\\', '/');
        return normalized.substring(normalized.lastIndexOf('/') + 1);
    }

    /**
     * Streams the reply body into localPath with a 20480-byte buffer. When isShowProgress is set,
     * each read sends one progress result; a final result always follows on success. Any existing
     * file at localPath is overwritten from the start.
     */
    private void downloadFile(String url, String localPath, Callback<StorageReqResult> callback, boolean isShowProgress) {

        int bytesum = 0;
        int byteread = 0;
        InputStream instr = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        int responseCode;
        try {
            // The download is requested with POST, using the same headers as every other request.
            connection = openPostConnection(url);
            responseCode = connection.getResponseCode();
            // 判断HTTP是否成功
            if (responseCode == SC_OK) {
                // getContentLength gives -1 when the server sends no length, which is why the
                // percentage below falls back to 0 during the transfer and 100 at the end.
                int totalSize = connection.getContentLength();
                instr = connection.getInputStream();

                int lenth = 20480;
                byte[] buffer = new byte[lenth];
                File file = new File(localPath);
                // 若文件不存在,则创建一个
                if (!file.exists() && !file.createNewFile()) {
                    Logger.error(TAG, "error to create file.");
                    callback.exception(new ActionException("-3"));
                    return;
                }

                // 定义输出流
                fos = new FileOutputStream(file);
                // 开始读取
                while ((byteread = instr.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    fos.write(buffer, 0, byteread);
                    fos.flush();
                    if (isShowProgress) {
                        StorageReqResult asynData = new StorageReqResult();
                        asynData.setSucess(true);
                        asynData.setSpeed(String.valueOf(bytesum));
                        // The multiplication is done in long so that large byte counts do not
                        // overflow int; for example 20480 of 50000 bytes gives 2048000 / 50000 =
                        // 40.
                        asynData.setProcess(totalSize > 0 ? (int) (bytesum * 100L / totalSize) : 0);
                        StorageObject callbackData = new StorageObject();
                        callbackData.setLocalPath(localPath);
                        callbackData.setSize(totalSize);
                        asynData.setStorageObject(callbackData);
                        callback.handle(asynData);
                    }
                }

                Logger.info(TAG, "GET object successful." + file.getAbsolutePath());
                StorageReqResult downFinish = new StorageReqResult();
                downFinish.setSucess(true);
                StorageObject callbackData = new StorageObject();
                callbackData.setLocalPath(localPath);
                callbackData.setSize(totalSize);
                downFinish.setStorageObject(callbackData);
                // Both errMsg and speed carry the total number of bytes written, not a rate.
                downFinish.setErrMsg(String.valueOf(bytesum));
                downFinish.setSpeed(String.valueOf(bytesum));
                downFinish.setProcess(totalSize > 0 ? (int) (bytesum * 100L / totalSize) : 100);
                callback.handle(downFinish);
            } else {
                String strResult = readResponse(connection);
                callback.exception(new ActionException(String.valueOf(responseCode), strResult));
            }
        } catch (MalformedURLException e) {
            Logger.error(TAG, "getObject url error");
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(TAG, "getObject connect error");
            callback.exception(new ActionException("-3"));
        } finally {
            // 关闭连接
            FileUtil.closeIoStream(fos);
            FileUtil.closeIoStream(instr);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches the info of one file by id with GET and returns the first element of the "data"
     * array, or null for a non-200 status or an empty array. I/O and JSON errors propagate, and
     * the connection is closed in every case.
     */
    private JSONObject getFileInfo(String fileId) throws IOException, JSONException {
        JSONObject result = null;
        String url = joinUrl(cloudConfig.getDomain(), "/sapi/newmedia/file?action=get&ids=" + fileId);
        HttpURLConnection conn = openGetConnection(url);
        try {
            if (conn.getResponseCode() != SC_OK) {
                return null;
            }
            String resInfo = readResponse(conn);
            JSONObject ObjectInfo = new JSONObject(resInfo);
            JSONArray infoArray = com.huawei.netopen.common.util.JsonUtil.getArrayParameter(ObjectInfo, "data");
            if (infoArray.length() > 0) {
                result = infoArray.getJSONObject(0);
            }

        } finally {
            conn.disconnect();
        }
        return result;
    }

    /**
     * Deletes the file by id, then for a video also tries to find and delete its thumbnail at
     * webCam/thumb/<rootPath>/video-<base>.flv_thumb. The thumbnail step runs after the main
     * deletion has already reported to the callback.
     */
    @Override
    public void deleteObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback) {
        boolean invalidParameter = objectStorage == null || StringUtils.isEmpty("" + objectStorage.getFilePath());
        if (invalidParameter) {
            // 参数不合法错误
            callback.exception(new ActionException("-5"));
            return;
        }

        String filePath = objectStorage.getFilePath();

        if (!ensureToken(callback)) {
            return;
        }

        try {

            JSONObject jfile = getFileInfo(objectStorage.getFilePath());
            if (jfile == null) {
                Logger.error(TAG, "getObject get fileInfo error");
                callback.exception(new ActionException("-5"));
                return;
            }
            // The raw callback cast lets the caller's callback receive the result of the main
            // deletion directly.
            deleteResource(filePath, com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "url"),
                (Callback) callback);
            // 删除视频时，如果有缩略图，将缩略图一同删除
            if (com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "type").equals(VIDEO)) {
                String fName = com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "name");
                if (fName.split("\\.").length < 2) {
                    Logger.error(TAG, "getObject get fileInfo error");
                    callback.exception(new ActionException("-5"));
                    return;
                }
                // The base is the text before the first dot: "clip.mp4" gives
                // "video-clip.flv_thumb" and "a.b.mp4" gives "video-a.flv_thumb".
                fName = "video-" + fName.split("\\.")[0] + ".flv_thumb";
                // If "webCam" is not found, the inner call returns "" and the outer call searches
                // parent "" for "thumb". A null callback makes a failed thumbnail lookup stop
                // silently.
                String thmbId = findObjectId(findObjectId("-1", "webCam"), "thumb");
                if (!checkNotEmpty(thmbId, null)) {
                    return;
                }
                thmbId = findObjectId(thmbId, objectStorage.getRootPath());
                if (!checkNotEmpty(thmbId, null)) {
                    return;
                }
                thmbId = findObjectId(thmbId, fName);
                if (!checkNotEmpty(thmbId, null)) {
                    return;
                }
                JSONObject jthumbInfo = getFileInfo(thmbId);
                // When the thumbnail info cannot be read, "" is passed, which deleteResource
                // rejects because it has no "=". The outcome only goes to the log through
                // DeleteCallback.
                deleteResource(thmbId, (jthumbInfo == null ? "" : com.huawei.netopen.common.util.JsonUtil
                    .getParameter(jthumbInfo, "url")), new DeleteCallback(fName));
            }

        } catch (MalformedURLException e) {
            Logger.error(TAG, "deleteObject url error");
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(TAG, "deleteObject connect error");
            callback.exception(new ActionException("-3"));
        } catch (JSONException e) {
            Logger.error(TAG, "deleteObject response json error");
            callback.exception(new ActionException("-3"));
        }

    }

    /**
     * Callback for deleting thumbnails, which only logs the outcome under the given name and
     * reports nothing to the caller.
     */
    private static final class DeleteCallback implements Callback<StorageReqResult> {

        private String name;

        public DeleteCallback(String name) {
            this.name = name;
        }

        @Override
        public void handle(StorageReqResult res) {
            Logger.info(TAG, name + " delete sucess");
        }

        @Override
        public void exception(ActionException e) {
            Logger.error(TAG, name + " delete fail: " + e.getErrorMessage());
        }
    }

    /**
     * Builds the delete URL from the file's own URL: everything before the first "=" is kept and
     * "=delete&responsetime=true" is appended, so "p?action=get" becomes
     * "p?action=delete&responsetime=true". The id goes in a JSON body of the form
     * {"ids":[filePath]}.
     */
    @SuppressLint("NewApi")
    private void deleteResource(String filePath, String urlSuffix, Callback<StorageReqResult> callback)
        throws JSONException {
        if (urlSuffix.indexOf("=") < 0) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The joined URL is normalized again with NFKC, so the FOLDER test below runs on the
        // normalized text.
        String url = java.text.Normalizer.normalize(joinUrl(cloudConfig.getDomain(),
            urlSuffix.substring(0, urlSuffix.indexOf("=")) + "=delete&responsetime=true"),
            java.text.Normalizer.Form.NFKC);
        JSONObject dataInfo = new JSONObject();
        JSONArray ss = new JSONArray();
        ss.put(filePath);
        dataInfo.put("ids", ss);

        HttpURLConnection connection;
        try {
            // URLs containing the folder type are deleted with GET, with the JSON appended as an
            // id query parameter; all other URLs use POST with "id=" and the JSON as the body.
            if (url.contains(FOLDER)) {
                // 使用GET删除时需要把 action=delete放在 URL地址的参数中
                url = url + "&id=" + String.valueOf(dataInfo);
                connection = openGetConnection(url);
            } else {
                connection = openPostConnection(url);
            }
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("-3"));
            return;
        }
        // try-with-resources accepts a null resource, so the GET branch opens no output stream and
        // the close step is skipped for it.
        try (OutputStream outputStream = url.contains(FOLDER) ? null : connection.getOutputStream()) {
            if (!url.contains(FOLDER)) {
                String param = "id=" + String.valueOf(dataInfo);
                byte[] postData = param.getBytes("UTF-8");
                outputStream.write(postData);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == SC_OK) {
                StorageReqResult downFinish = new StorageReqResult();
                downFinish.setSucess(true);
                callback.handle(downFinish);
            } else {
                String strResult = readResponse(connection);
                callback.exception(new ActionException(String.valueOf(responseCode), strResult));
            }
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("-3"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads a 110x110 thumbnail to localPath exactly as given, with no file name appended and
     * no progress results. For videos, the separately stored thumbnail file is used as the source
     * when it can be found.
     */
    @Override
    public void getFileIcon(ObjectStorage objectStorage, Callback<StorageReqResult> callback) {

        boolean invalidParameter = objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath());
        if (invalidParameter) {
            // 参数不合法错误
            callback.exception(new ActionException("-5"));
            return;
        }
        if (!ensureToken(callback)) {
            callback.exception(new ActionException("203"));
            return;
        }
        try {

            JSONObject jfile = getFileInfo(objectStorage.getFilePath());
            if (jfile == null) {
                Logger.error(TAG, "getObject get fileInfo error");
                callback.exception(new ActionException("-5"));
                return;
            }
            // The request is rejected only when the server name is non-empty and localPath does
            // not contain it; "a.jpg" with localPath "/cache/a.jpg.png" is accepted.
            boolean invalidName = !StringUtils.isEmpty(com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "name"))
                && !objectStorage.getLocalPath().contains(
                    com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "name"));

            if (invalidName) {
                Logger.error(TAG, "getObject get name error");
                callback.exception(new ActionException("-5"));
                return;
            }
            String fileType = com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "type");
            String url = joinUrl(cloudConfig.getDomain(),
                com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "url") + "&thumbnail=110x110");

            // 是视频文件
            if (fileType.equals(VIDEO)) {
                String[] infos = com.huawei.netopen.common.util.JsonUtil.getParameter(jfile, "name").split("\\.");
                if (infos.length == 2) {
                    String thmbName = "video-" + infos[0] + ".flv_thumb";
                    String thmbId = findObjectId(findObjectId("-1", "webCam"), "thumb");
                    // Here the caller's callback is passed, so a missing thumbnail step ends the
                    // request with "-5" instead of falling back to the video URL.
                    if (!checkNotEmpty(thmbId, callback)) {
                        return;
                    }
                    thmbId = findObjectId(thmbId, objectStorage.getRootPath());
                    if (!checkNotEmpty(thmbId, callback)) {
                        return;
                    }
                    thmbId = findObjectId(thmbId, thmbName);
                    if (!checkNotEmpty(thmbId, callback)) {
                        return;
                    }
                    JSONObject jthumbInfo = getFileInfo(thmbId);
                    if (jthumbInfo == null) {
                        callback.exception(new ActionException("-5"));
                        return;
                    }
                    String thumbUrl = com.huawei.netopen.common.util.JsonUtil.getParameter(jthumbInfo, "url");
                    url = joinUrl(cloudConfig.getDomain(), thumbUrl + "&thumbnail=110x110");
                }
            }

            downloadFile(url, objectStorage.getLocalPath(), callback, false);

        } catch (JSONException e) {
            Logger.error(TAG, "getObject getfileInfo  json error");
            callback.exception(new ActionException("-3"));
        } catch (IOException e) {
            Logger.error(TAG, "getObject getfileInfo  json error");
            callback.exception(new ActionException("-3"));
        }

    }

    /**
     * Returns false for a null or empty id. The callback may be null when a failure should only be
     * logged, as in the thumbnail cleanup of deleteObject.
     */
    private static boolean checkNotEmpty(String src, Callback<StorageReqResult> callback) {
        if (StringUtils.isEmpty(src)) {
            Logger.error(TAG, "getObject get fileInfo error");
            // 参数不合法错误
            if (callback != null) {
                callback.exception(new ActionException("-5"));
            }
            return false;
        }
        return true;
    }

    /**
     * Two modes. When filePath equals FOLDER, a folder named localPath is created under parent id
     * rootPath. Otherwise filePath is the item type placed in the upload URL, localPath is the
     * local file and rootPath is the target folder id.
     */
    @Override
    public void uploadObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback) {
        OutputStream os = null;
        HttpURLConnection connection = null;
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())
            || StringUtils.isEmpty(objectStorage.getLocalPath()) || StringUtils.isEmpty(objectStorage.getRootPath())) {
            callback.exception(new ActionException("-5"));
            return;
        }

        if (objectStorage.getFilePath().equals(FOLDER)) {
            if (!ensureToken(callback)) {
                return;
            }
            String wocloudFolderName = objectStorage.getLocalPath();
            String parentId = objectStorage.getRootPath();
            // parentId is inserted unquoted as a JSON number while the name is quoted, so rootPath
            // "12" and name "docs" give {"data":{"name":"docs","parentId":12,"ftype":"D"}}.
            String jsonData = "{\"data\":{\"name\":" + JSONObject.quote(wocloudFolderName) + ",\"parentId\":" + parentId
                + ",\"ftype\":\"D\"}}";
            // 告知服务器准备创建文件夹

            String urlSave = joinUrl(cloudConfig.getDomain(), "/sapi/media/bfolder?action=save");
            try {
                connection = openPostConnection(urlSave);
            } catch (IOException e) {
                Logger.error(TAG, "config connection error", e);
                callback.exception(new ActionException("-3"));
                return;
            }
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream outputStream = connection.getOutputStream()) {
                // 设置要发送的 POST 数据
                byte[] postData = jsonData.getBytes("UTF-8");
                outputStream.write(postData);

                // 获取服务器响应
                int responseCode = connection.getResponseCode();
                if (responseCode == SC_OK) {
                    String result = readResponse(connection);

                    Logger.info(TAG, result);
                    StorageReqResult downFinish = new StorageReqResult();
                    downFinish.setSucess(true);
                    callback.handle(downFinish);
                } else {
                    String strResult = readResponse(connection);
                    callback.exception(new ActionException(String.valueOf(responseCode), strResult));
                }
            } catch (IOException e) {
                Logger.error(TAG, "", e);
                callback.exception(new ActionException("-3"));
            } finally {
                connection.disconnect();
            }
        } else {
            // 告知cloud准备接受数据
            File file = new File(objectStorage.getLocalPath());
            if (!file.exists()) {
                callback.exception(new ActionException("-5"));
                return;
            }

            long fileLenth = file.length();
            String filename = file.getName(); // 文件名称

            if (!ensureToken(callback)) {
                return;
            }
            try {
                String urlSave = joinUrl(cloudConfig.getDomain(),
                    "/sapi/upload/" + objectStorage.getFilePath() + "?action=save-metadata&responsetime=true");

                connection = openPostConnection(urlSave);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                JSONObject dataSave = new JSONObject();
                dataSave.put("name", filename);
                // rootPath must be decimal integer text here, because Integer.valueOf throws
                // NumberFormatException for anything else.
                dataSave.put("folderId", Integer.valueOf(objectStorage.getRootPath()));
                dataSave.put("contenttype", "application/octet-stream");
                dataSave.put("size", fileLenth);
                dataSave.put("creationdate", "8T111213Z");
                dataSave.put("modificationdate", "8T111213Z");
                dataSave.put("encrypt", "N");

                JSONObject dataBody = new JSONObject();
                dataBody.put("data", dataSave);

                os = connection.getOutputStream();
                os.write(dataBody.toString().getBytes("UTF-8"));
                os.flush();

                // 获取数据存储 ID
                int responseCode = connection.getResponseCode();
                if (responseCode == SC_OK) {
                    String result = readResponse(connection);

                    JSONObject response = new JSONObject(result);
                    // The id returned by the metadata step is the x-wocloud-id header that ties
                    // the data requests to this file.
                    String dataId = com.huawei.netopen.common.util.JsonUtil.getParameter(response, "id");
                    String itemType = objectStorage.getFilePath();
                    // 开始上传
                    System.setProperty("http.keepAlive", "false");
                    String uploadUrlStr = joinUrl(cloudConfig.getDomain(),
                        "/sapi/upload/" + itemType + "?action=save&responsetime=true");

                    // The boundary is inclusive: a 4096-byte file goes through uploadSingle and a
                    // 4097-byte file through uploadInChunks.
                    if (file.length() <= CLOUD_FILE_SECTION_SIZE) {
                        uploadSingle(file, uploadUrlStr, dataId, callback);
                    } else {
                        uploadInChunks(file, uploadUrlStr, dataId, callback);
                    }
                } else {
                    String strResult = readResponse(connection);
                    callback.exception(new ActionException(String.valueOf(responseCode), strResult));
                }
            } catch (MalformedURLException e) {
                Logger.error(TAG, "uploadObject url error");
                callback.exception(new ActionException("-3"));
            } catch (IOException e) {
                Logger.error(TAG, "uploadObject connect error");
                callback.exception(new ActionException("-3"));
            } catch (JSONException e) {
                Logger.error(TAG, "uploadObject response json error");
                callback.exception(new ActionException("-3"));
            } finally {
                // 关闭连接
                FileUtil.closeIoStream(os);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    // 小于4K 直接上传
    private void uploadSingle(File file, String uploadUrl, String dataId, Callback<StorageReqResult> callback) {
        int bytesum = 0;
        int byteread = 0;
        InputStream instr = null;
        DataOutputStream dos = null;
        HttpURLConnection connection = null;
        try {
            connection = openPostConnection(uploadUrl);
            connection.setRequestProperty("content-type", "application/octet-stream");
            connection.setRequestProperty("x-wocloud-id", SafeText.safeHeader(dataId));
            connection.setRequestProperty("x-wocloud-file-size", "" + file.length());
            dos = new DataOutputStream(connection.getOutputStream());
            instr = new FileInputStream(file);
            byte[] bSendBuffer = new byte[204800];
            while ((byteread = instr.read(bSendBuffer)) != -1) {
                dos.write(bSendBuffer, 0, byteread);
                dos.flush();
                bytesum += byteread;
                StorageReqResult asynData = new StorageReqResult();
                asynData.setSucess(true);
                if (bytesum != file.length()) {
                    asynData.setSpeed(String.valueOf(bytesum));
                } else {
                    asynData.setSpeed("" + (bytesum - 100));
                }
                StorageObject callbackData = new StorageObject();
                callbackData.setSize(file.length());
                asynData.setStorageObject(callbackData);
                callback.handle(asynData);

            }
            // Both streams must be closed before getResponseCode, because the body has to be
            // complete before the reply is read; the finally block closes them again without harm.
            instr.close();
            dos.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == SC_OK) {
                StorageReqResult asynData = new StorageReqResult();
                asynData.setSucess(true);
                asynData.setSpeed(String.valueOf(bytesum));
                StorageObject callbackData = new StorageObject();
                callbackData.setSize(file.length());
                asynData.setStorageObject(callbackData);
                callback.handle(asynData);
            } else {
                String strResult = readResponse(connection);
                callback.exception(new ActionException(String.valueOf(responseCode), strResult));
            }
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("-3"));
        } finally {
            FileUtil.closeIoStream(instr);
            FileUtil.closeIoStream(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // 大于4K 分段定量上传
    private void uploadInChunks(File file, String uploadUrl, String dataId, Callback<StorageReqResult> callback) {

        long start = 0;
        long end = 0;
        while (end < file.length() - 1) {
            // 先获取断点信息
            HttpURLConnection connection = null;
            InputStream instr = null;
            byte[] bData;
            int toRead;
            try {
                connection = openPostConnection(uploadUrl);
                connection.setRequestProperty("x-wocloud-file-size", "" + file.length());
                connection.setRequestProperty("content-type", "application/octet-stream");
                connection.setRequestProperty("x-wocloud-id", SafeText.safeHeader(dataId));
                connection.setRequestProperty("Content-Range", "bytes */" + file.length());
                if (connection.getResponseCode() == 308) {
                    String range = connection.getHeaderField("Range");
                    if (StringUtils.isEmpty(range)) {
                        callback.exception(new ActionException("-3"));
                        return;
                    }
                    String[] startEnd = range.split("-");
                    if (startEnd.length >= 2) {
                        // With Range "0-4095", start becomes 4096; with a last value of 0 the
                        // start is left as it was.
                        start = Integer.parseInt(startEnd[0]);
                        end = Integer.parseInt(startEnd[1]);

                        if (end > 0) {
                            start = end + 1;
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "", e);
                callback.exception(new ActionException("-5"));
                return;
            }

            try {
                instr = new FileInputStream(file);
                // Worked through for a 10000-byte file: ranges 0-4095 and 4096-8191 use full
                // 4096-byte arrays. At end 8191, 8191 + 4096 exceeds 10000, so the array is 10000
                // % 4096 = 1808 bytes, read from 8192, which gives end 9999 and ends the loop.
                if (end + CLOUD_FILE_SECTION_SIZE > file.length()) {
                    bData = new byte[(int) (file.length() % CLOUD_FILE_SECTION_SIZE)];
                    long skip = instr.skip(start);
                    Logger.debug(TAG, "fis.skip(start)" + skip);
                    toRead = instr.read(bData);
                } else {
                    bData = new byte[CLOUD_FILE_SECTION_SIZE];
                    Logger.debug(TAG, "fis.skip(start)" + instr.skip(start));
                    toRead = instr.read(bData);
                }
                instr.close();
            } catch (IOException e) {
                Logger.error(TAG, "", e);
                callback.exception(new ActionException("-5"));
                return;
            } finally {
                FileUtil.closeIoStream(instr);
                connection.disconnect();
            }
            // end is set from the bytes actually read, so the Content-Range below always matches
            // the length of the data sent.
            end = start + toRead - 1;

            boolean upFinish = false;
            int count = 0;
            while (count < 3) {
                try {
                    connection = openPostConnection(uploadUrl);
                    connection.setRequestProperty("content-type", "application/octet-stream");
                    connection.setRequestProperty("x-wocloud-file-size", "" + file.length());
                    connection.setRequestProperty("x-wocloud-id", SafeText.safeHeader(dataId));
                    connection.setRequestProperty("Content-Range", "bytes " + start + "-" + end + "/" + file.length());

                    // end + 1 is the number of bytes the server holds once this range succeeds,
                    // and FileUploadCallback reports it as the progress value.
                    upFinish = uploadChunk(connection, bData, new FileUploadCallback(file, callback, end + 1));
                    if (upFinish) {
                        break;
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "upload " + start + "-" + end + " ioexception", e);
                } finally {
                    connection.disconnect();
                }
                count++;

            }
            // count reaches 3 only when all three attempts failed, because a successful attempt
            // breaks out of the loop before count is increased.
            if (count == 3) {
                callback.exception(new ActionException("-3"));
                return;
            }
        }
    }

    /**
     * Wraps the caller's callback for a chunk: before forwarding, it sets the size to the full
     * file length and the speed to the cumulative offset, so range 4096-8191 reports "8192".
     */
    private static final class FileUploadCallback implements Callback<StorageReqResult> {

        private Callback<StorageReqResult> callback;

        private File file;

        private long offset;

        public FileUploadCallback(File file, Callback<StorageReqResult> callback, long offset) {
            this.file = file;
            this.callback = callback;
            this.offset = offset;
        }

        @Override
        public void handle(StorageReqResult resp) {
            resp.getStorageObject().setSize(file.length());
            resp.setSpeed("" + offset);
            callback.handle(resp);
        }

        @Override
        public void exception(ActionException e) {
            callback.exception(e);
        }
    }

    /**
     * Sends one range and returns true only for status 200. A non-200 reply is also forwarded as
     * an exception to the callback, so each failed attempt reaches the caller. An I/O error is
     * only logged. In every case the output stream and connection are closed here.
     */
    private static boolean uploadChunk(HttpURLConnection conn, byte[] data, Callback<StorageReqResult> callback) {
        OutputStream fos = null;
        try {
            // 发送数据到服务器
            fos = conn.getOutputStream();
            fos.write(data);
            int responseCode = conn.getResponseCode();
            if (responseCode == SC_OK) {
                String result = readResponse(conn);
                Logger.info(TAG, result);
                StorageReqResult asynData = new StorageReqResult();
                asynData.setSucess(true);
                asynData.setSpeed("" + data.length);
                StorageObject callbackData = new StorageObject();
                asynData.setStorageObject(callbackData);
                callback.handle(asynData);
                return true;
            } else {
                String strResult = readResponse(conn);
                callback.exception(new ActionException(String.valueOf(responseCode), strResult));
                return false;
            }
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            return false;
        } finally {
            FileUtil.closeIoStream(fos);
            // 关闭连接
            conn.disconnect();
        }
    }

    /**
     * The token is fetched again only while it is empty or the config has not yet been loaded.
     * Otherwise the cached token is reused. Failure, including a config that is still missing, is
     * reported to the callback as "203".
     */
    private boolean ensureToken(Callback<?> callback) {
        if (StringUtils.isEmpty(accessToken) || cloudConfig == null) {
            accessToken = StorageUtil.getInstance().getWoCloudToken(false, "CLOUD_APP");
        }
        if (StringUtils.isEmpty(accessToken) || cloudConfig == null) {
            callback.exception(new ActionException("203"));
            return false;
        }
        return true;
    }

    /**
     * Every POST carries the version and net-access headers and the cached token passed through
     * SafeText.safeHeader. Output is enabled, so callers may write a body before reading the
     * status.
     */
    private HttpURLConnection openPostConnection(String getUrl) throws IOException {
        java.net.URL url = new java.net.URL(getUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("x-wocloud-version-v", "2.0");
        urlConnection.setRequestProperty("x-wocloud-net-access", "ETHER");
        // static token可以通过特殊字符来做注入攻击
        urlConnection.setRequestProperty("access-token", SafeText.safeHeader(accessToken));

        // Connection and read timeouts of 10000 ms each make a stalled server raise an
        // IOException, which the callers map to an error code.
        urlConnection.setConnectTimeout(10000); // 10秒超时时间
        urlConnection.setReadTimeout(10000); // 10秒读取超时时间
        return urlConnection;
    }

    /**
     * Same headers and timeouts as openPostConnection, but with no request body.
     */
    private HttpURLConnection openGetConnection(String getUrl) throws IOException {
        java.net.URL url = new java.net.URL(getUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("x-wocloud-version-v", "2.0");
        urlConnection.setRequestProperty("x-wocloud-net-access", "ETHER");
        urlConnection.setRequestProperty("access-token", SafeText.safeHeader(accessToken));

        urlConnection.setConnectTimeout(10000); // 10秒超时时间
        urlConnection.setReadTimeout(10000); // 10秒读取超时时间
        return urlConnection;
    }

    /**
     * Reads the reply body as UTF-8. HttpURLConnection throws from getInputStream for error
     * statuses, so the error stream is read as a fallback, and "" is returned when neither stream
     * gives data.
     */
    @SuppressLint("NewApi")
    private static String readResponse(HttpURLConnection connection) throws UnsupportedEncodingException {
        byte[] buffer = new byte[0];
        if (connection == null) {
            return "";
        }
        try (InputStream inputStream = connection.getInputStream()) {
            buffer = FileUtil.readData(inputStream);
        } catch (IOException e) {
            // 如果没有读到任何正常返回信息，可能是错误返回
            InputStream es = null;
            try {
                es = connection.getErrorStream();
                if (es != null) {
                    buffer = FileUtil.readData(es);
                }
            } catch (IOException e1) {
                Logger.error(TAG, "", e1);
            } finally {
                FileUtil.closeIoStream(es);
            }
        }
        return new String(buffer, "UTF-8");

    }

    /**
     * Joins base and path with exactly one slash: trailing slashes are removed from the base and
     * leading slashes from the NFKC-normalized path, so "base//" and "//sapi/x" give
     * "base/sapi/x".
     */
    private static String joinUrl(String url, String path) {
        // 将多余的//合并
        String result = url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        // NFKC turns compatibility forms such as the fullwidth solidus into a plain "/", which the
        // loop below then strips like any other leading slash.
        String suffix = java.text.Normalizer.normalize(path, java.text.Normalizer.Form.NFKC);
        while (suffix.startsWith("/")) {
            suffix = suffix.substring(1, suffix.length());
        }
        return result + "/" + suffix;
    }
}
