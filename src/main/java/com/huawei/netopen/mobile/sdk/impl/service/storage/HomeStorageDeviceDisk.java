/*
 * Represents one disk of a storage device and turns each file operation into a JSON request built
 * by HomeStorageWrapper and sent through a new HomeStorageService. The JSON reply is mapped into a
 * Boolean, disk info, file info or list result and handed to the caller's Callback. Failures are
 * logged, and the ActionException is passed on as it arrived. Reads and uploads do not use that
 * request path; they go through HomeStorageClient objects built from diskDefine. get wraps a fresh
 * client in a StorageInputStream, while put keeps its client in a field so that stopPut can reach
 * it. Only deviceId and diskDefine are written to a Parcel.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;
import com.huawei.netopen.mobile.sdk.service.storage.listener.UploadListener;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.Category;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.GetStorageDeviceDiskParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.SortType;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDeviceDiskDefine;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileListResult;
import com.huawei.netopen.mobile.sdk.wrapper.HomeStorageWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStorageDeviceDisk implements StorageDeviceDisk, Parcelable {
    public static final Creator<HomeStorageDeviceDisk> CREATOR = new Creator<HomeStorageDeviceDisk>() {
        @Override
        public HomeStorageDeviceDisk createFromParcel(Parcel source) {
            // Read order (string, then value) must match writeToParcel. The rebuilt object has no
            // client until put is called on it.
            return new HomeStorageDeviceDisk(source.readString(),
                    (StorageDeviceDiskDefine) source.readValue(StorageDeviceDiskDefine.class.getClassLoader()));
        }

        // Only allocates a typed array of nulls of the requested size, as the Parcelable contract
        // asks; the entries are filled later by createFromParcel.
        @Override
        public HomeStorageDeviceDisk[] newArray(int size) {
            return new HomeStorageDeviceDisk[size];
        }
    };

    /**
     * Tag passed to every Logger call, so request, reply and error lines from this class can be
     * found together.
     */
    private static final String CLASS_NAME = HomeStorageDeviceDisk.class.getName();

    /**
     * Device identifier handed to every HomeStorageWrapper request builder except the one in
     * getDiskInfo, where it is passed alongside a separate param object; it is written to the
     * Parcel first.
     */
    private String deviceId;

    /**
     * Disk description passed to the request builders and to each HomeStorageClient; getDiskInfo
     * reads only its storage device id and disk name from it.
     */
    private StorageDeviceDiskDefine diskDefine;

    /**
     * Replaced on every put call, so only the most recent upload client is kept. stopPut acts on
     * that one.
     */
    private HomeStorageClient client;

    /**
     * Both values are stored as given, with no null check; the client field stays null until put
     * runs.
     */
    public HomeStorageDeviceDisk(String deviceId, StorageDeviceDiskDefine diskDefine) {
        this.deviceId = deviceId;
        this.diskDefine = diskDefine;
    }

    @Override
    public void createDirectory(String path, final Callback<Boolean> callback) {
        // Every Boolean operation in this class follows this shape: the wrapper builds the
        // request, a new HomeStorageService sends it, and the reply's Result flag becomes the
        // answer.
        JSONObject parameter = HomeStorageWrapper.createDirectory(deviceId, diskDefine, path);

        Logger.debug(CLASS_NAME, "createDirectory Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "createDirectory returnParameter = " + returnParameter);
                // optBoolean yields false when Result is absent or cannot be read as a boolean, so
                // a reply of {} reports false while {"Result":true} reports true; a Result holding
                // the string "true" also counts as true.
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "createDirectory exception", exception);
                // The error is logged and the same ActionException object is forwarded to the
                // caller; no retry is made.
                callback.exception(exception);
            }
        });
    }

    @Override
    public void delete(String path, Callback<Boolean> callback) {
        // The single path is wrapped in a one-element list so the list overload builds the only
        // delete request; for path "/a" that overload receives ["/a"].
        List<String> paths = new ArrayList<>(1);
        paths.add(path);
        this.delete(paths, callback);
    }

    @Override
    public void delete(final List<String> paths, final Callback<Boolean> callback) {

        // All paths go into one request, and the single Result flag of the reply answers for the
        // whole list rather than for each path.
        JSONObject parameter = HomeStorageWrapper.delete(deviceId, diskDefine, paths);

        Logger.debug(CLASS_NAME, "delete Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "delete returnParameter = " + returnParameter);
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "delete exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void exists(String path, final Callback<Boolean> callback) {
        // Request and reply handling match createDirectory; the answer is true only when the
        // reply's Result flag reads as true.
        JSONObject parameter = HomeStorageWrapper.exists(deviceId, diskDefine, path);

        Logger.debug(CLASS_NAME, "exists Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "exists returnParameter = " + returnParameter);
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "exists exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public InputStream get(String path) {
        // Delegates with offset 0, so no bytes are skipped before the stream is handed back.
        return this.get(path, 0);
    }

    @Override
    public InputStream get(String path, long offset) {
        // Uses its own client, so a running upload stays reachable through stopPut.
        HomeStorageClient client = new HomeStorageClient(diskDefine);

        // The stream reads the file at path through the client created just above; nothing is
        // fetched here beyond what the skip below triggers.
        InputStream inputStream = new StorageInputStream(client, path);

        // An IOException from skip is only logged; the stream is still returned to the caller.
        try {
            inputStream.skip(offset);
        } catch (IOException e) {
            Logger.error(CLASS_NAME, "get offset Exception", e);
        }

        return inputStream;
    }

    @Override
    public void getDiskInfo(final Callback<StorageDiskInfo> callback) {
        GetStorageDeviceDiskParam param = new GetStorageDeviceDiskParam();
        // The request names the disk by storage device id and disk name copied from diskDefine,
        // instead of passing diskDefine itself to the wrapper.
        param.setStorageDeviceId(diskDefine.getStorageDeviceId());
        param.setStorageDeviceDiskName(diskDefine.getStorageDeviceDiskName());
        JSONObject parameter = HomeStorageWrapper.getStorageDeviceDisk(deviceId, param);

        Logger.debug(CLASS_NAME, "getDiskInfo Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "getDiskInfo returnParameter = " + returnParameter);

                HomeStorageDiskInfo homeStorageDiskInfo = new HomeStorageDiskInfo();

                homeStorageDiskInfo.setName(JsonUtil.getParameter(returnParameter, "name"));
                homeStorageDiskInfo.setNodePath(JsonUtil.getParameter(returnParameter, "nodePath"));
                // total and used are read from the top level of the reply and fall back to 0 when
                // missing or not readable as a number.
                homeStorageDiskInfo.setTotal(returnParameter.optLong("total"));
                homeStorageDiskInfo.setUsed(returnParameter.optLong("used"));

                callback.handle(homeStorageDiskInfo);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "getDiskInfo exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void getFileListByPath(String path, int startIndex, int count, final Callback<StorageFileListResult> callback) {

        // Paging values startIndex and count are passed to the wrapper as given, with no range
        // check here.
        JSONObject parameter = HomeStorageWrapper.getFileListByPath(deviceId, diskDefine, path, startIndex, count);

        Logger.debug(CLASS_NAME, "getFileListByPath Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "getFileListByPath returnParameter = " + returnParameter);

                HomeStorageFileListResult result = new HomeStorageFileListResult();

                // The paging fields are taken from the reply, not copied from the request, and
                // each defaults to 0 when absent.
                result.setTotal(returnParameter.optInt("total"));
                result.setStartIndex(returnParameter.optInt("startIndex"));
                result.setCount(returnParameter.optInt("count"));

                List<StorageFileInfo> fileInfoList = new ArrayList<>();

                JSONArray array = JsonUtil.getArrayParameter(returnParameter, "fileList");

                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array; for fileList [{"fileName":"a"}, 5] one entry results, with path "",
                // mTime 0, size 0 and isDir false from the opt defaults.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();

                        // The same five-field mapping also appears in the sorted overload,
                        // getFileInfo, searchByPath and getCategoryFolderList; a change to the
                        // reply format has to be made in each of them.
                        fileInfo.setFileName(jsonObject.optString("fileName"));
                        fileInfo.setPath(jsonObject.optString("path"));
                        fileInfo.setMTime(jsonObject.optLong("mTime"));
                        fileInfo.setSize(jsonObject.optLong("size"));
                        fileInfo.setDir(jsonObject.optBoolean("isDir"));

                        fileInfoList.add(fileInfo);
                    }
                }

                result.setFileList(fileInfoList);

                callback.handle(result);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "getFileListByPath exception", exception);
                callback.exception(exception);
            }
        });

    }

    @Override
    public void getFileListByPath(String path, int startIndex, int count, Category category, SortType sortType,
                                  boolean descending, final Callback<StorageFileListResult> callback) {
        // A null category or sortType is reported through the callback with code "-5" before any
        // request is built, so nothing is sent.
        if (category == null || sortType == null) {
            callback.exception(new ActionException("-5"));
        } else {

            // The enum constants go to the wrapper as their name() strings, so renaming a Category
            // or SortType constant changes what is sent.
            JSONObject parameter = HomeStorageWrapper.getFileListByPath(deviceId, diskDefine, path, startIndex, count,
                    category.name(), sortType.name(), descending);

            Logger.debug(CLASS_NAME, "getFileListByPath Parameter = " + parameter);
            (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

                @Override
                public void handle(JSONObject returnParameter) {
                    Logger.debug(CLASS_NAME, "getFileListByPath returnParameter = " + returnParameter);

                    HomeStorageFileListResult result = new HomeStorageFileListResult();

                    // From here the reply is handled field for field as in the unsorted overload,
                    // including skipping entries that are not objects.
                    result.setTotal(returnParameter.optInt("total"));
                    result.setStartIndex(returnParameter.optInt("startIndex"));
                    result.setCount(returnParameter.optInt("count"));

                    List<StorageFileInfo> fileInfoList = new ArrayList<>();

                    JSONArray array = JsonUtil.getArrayParameter(returnParameter, "fileList");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();

                            fileInfo.setFileName(jsonObject.optString("fileName"));
                            fileInfo.setPath(jsonObject.optString("path"));
                            fileInfo.setMTime(jsonObject.optLong("mTime"));
                            fileInfo.setSize(jsonObject.optLong("size"));
                            fileInfo.setDir(jsonObject.optBoolean("isDir"));

                            fileInfoList.add(fileInfo);
                        }
                    }

                    result.setFileList(fileInfoList);

                    callback.handle(result);
                }

                @Override
                public void exception(ActionException exception) {
                    Logger.error(CLASS_NAME, "getFileListByPath exception", exception);
                    callback.exception(exception);
                }
            });

        }
    }

    @Override
    public void getFileInfo(String path, final Callback<StorageFileInfo> callback) {
        JSONObject parameter = HomeStorageWrapper.getFileInfo(deviceId, diskDefine, path);

        Logger.debug(CLASS_NAME, "getFileInfo Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "getFileInfo returnParameter = " + returnParameter);

                HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();

                // Unlike the list calls, the file fields are read from the top level of the reply;
                // missing ones take the opt defaults of "" for strings, 0 for numbers and false
                // for isDir.
                fileInfo.setFileName(returnParameter.optString("fileName"));
                fileInfo.setPath(returnParameter.optString("path"));
                fileInfo.setMTime(returnParameter.optLong("mTime"));
                fileInfo.setSize(returnParameter.optLong("size"));
                fileInfo.setDir(returnParameter.optBoolean("isDir"));

                callback.handle(fileInfo);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "getFileInfo exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void move(String sourcePath, String targetPath, final Callback<Boolean> callback) {
        // Source and target paths go to the wrapper unchanged; the reply's Result flag is the
        // answer, as in createDirectory.
        JSONObject parameter = HomeStorageWrapper.move(deviceId, diskDefine, sourcePath, targetPath);

        Logger.debug(CLASS_NAME, "move Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "move returnParameter = " + returnParameter);
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "move exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void put(String path, InputStream inputStream, UploadListener listener) {
        // The field is assigned before uploadFile is called, so it already points at this client
        // while the upload runs.
        client = new HomeStorageClient(diskDefine);

        client.uploadFile(path, inputStream, listener);
    }

    @Override
    public void put(String path, InputStream inputStream, UploadListener listener, long position) {
        // Differs from the other put only in that position is handed to the client constructor.
        client = new HomeStorageClient(diskDefine, position);

        client.uploadFile(path, inputStream, listener);
    }

    @Override
    public void stopPut() {
        // Throws NullPointerException if put has not been called on this instance,
        // including right after unparcelling.
        client.stopUpload();
    }

    @Override
    public void rename(String path, String newName, final Callback<Boolean> callback) {
        // path and newName go to the wrapper as given; the reply's Result flag is the answer.
        JSONObject parameter = HomeStorageWrapper.rename(deviceId, diskDefine, path, newName);

        Logger.debug(CLASS_NAME, "rename Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "rename returnParameter = " + returnParameter);
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "rename exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void copy(String sourcePath, String targetPath, final Callback<Boolean> callback) {
        // Built and answered the same way as move, through the reply's Result flag.
        JSONObject parameter = HomeStorageWrapper.copy(deviceId, diskDefine, sourcePath, targetPath);

        Logger.debug(CLASS_NAME, "copy Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "copy returnParameter = " + returnParameter);
                callback.handle(returnParameter.optBoolean("Result"));
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "copy exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void getThumbnailMedianByPath(String path, final Callback<InputStream> callback) {
        // The first request only asks for a thumbnail location; the image bytes are then read
        // separately through get.
        JSONObject parameter = HomeStorageWrapper.getThumbnailMedianByPath(deviceId, diskDefine, path);

        Logger.debug(CLASS_NAME, "getThumbnailMedianByPath Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "getThumbnailMedianByPath returnParameter = " + returnParameter);

                // The reply names a thumbnail path, which is opened with get at offset 0. That
                // leaves client untouched, so a later stopPut still targets an earlier upload.
                InputStream inputStream = get(JsonUtil.getParameter(returnParameter, "path"));

                callback.handle(inputStream);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "getThumbnailMedianByPath exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void getThumbnailSmallByPath(String path, final Callback<InputStream> callback) {
        // Two steps, as for the median thumbnail: this request yields a path, and the bytes come
        // from a stream opened on it.
        JSONObject parameter = HomeStorageWrapper.getThumbnailSmallByPath(deviceId, diskDefine, path);

        Logger.debug(CLASS_NAME, "getThumbnailSmallByPath Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "getThumbnailSmallByPath returnParameter = " + returnParameter);

                // Same as the median thumbnail: the returned path is read through get, which
                // leaves client untouched.
                InputStream inputStream = get(JsonUtil.getParameter(returnParameter, "path"));

                callback.handle(inputStream);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "getThumbnailSmallByPath exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void searchByPath(String path, String conditions, boolean isAllLevel,
                             final Callback<List<StorageFileInfo>> callback) {
        // isAllLevel is passed to the wrapper as the string "true" or "false" produced by
        // String.valueOf, not as a boolean.
        JSONObject parameter = HomeStorageWrapper.searchByPath(deviceId, diskDefine, path, conditions,
                String.valueOf(isAllLevel));

        Logger.debug(CLASS_NAME, "searchByPath Parameter = " + parameter);
        (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

            @Override
            public void handle(JSONObject returnParameter) {
                Logger.debug(CLASS_NAME, "searchByPath returnParameter = " + returnParameter);

                // Only fileList is read from this reply; any paging fields it may hold are
                // ignored, and entries that are not objects are skipped.
                List<StorageFileInfo> fileInfoList = new ArrayList<>();

                JSONArray array = JsonUtil.getArrayParameter(returnParameter, "fileList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();

                        fileInfo.setFileName(jsonObject.optString("fileName"));
                        fileInfo.setPath(jsonObject.optString("path"));
                        fileInfo.setMTime(jsonObject.optLong("mTime"));
                        fileInfo.setSize(jsonObject.optLong("size"));
                        fileInfo.setDir(jsonObject.optBoolean("isDir"));

                        fileInfoList.add(fileInfo);
                    }
                }

                callback.handle(fileInfoList);
            }

            @Override
            public void exception(ActionException exception) {
                Logger.error(CLASS_NAME, "searchByPath exception", exception);
                callback.exception(exception);
            }
        });
    }

    @Override
    public void getCategoryFolderList(Category category, SortType sortType, int dirStartIndex, int dirCount,
                                      int fileCount, final Callback<CategoryDirListResult> callback) {
        // The same null guard as the sorted getFileListByPath: code "-5" goes to the callback and
        // no request is made.
        if (category == null || sortType == null) {
            callback.exception(new ActionException("-5"));
        } else {
            // dirStartIndex, dirCount and fileCount are passed through unchanged, with no range
            // check here.
            JSONObject parameter = HomeStorageWrapper.getCategoryFolderList(deviceId, diskDefine, category.name(),
                    sortType.name(), dirStartIndex, dirCount, fileCount);

            Logger.debug(CLASS_NAME, "getCategoryFolderList Parameter = " + parameter);
            (new HomeStorageService()).transmissionStorage(parameter, new Callback<JSONObject>() {

                @Override
                public void handle(JSONObject returnParameter) {
                    Logger.debug(CLASS_NAME, "getCategoryFolderList returnParameter = " + returnParameter);

                    HomeCategoryDirListResult result = new HomeCategoryDirListResult();

                    result.setTotal(returnParameter.optInt("total"));
                    result.setStartIndex(returnParameter.optInt("startIndex"));
                    result.setCount(returnParameter.optInt("count"));

                    List<CategoryDirInfo> categoryDirInfoList = new ArrayList<>();

                    // The reply is two levels deep: each object in categoryDirInfoList carries its
                    // own total, name, path and fileList.
                    JSONArray array = JsonUtil.getArrayParameter(returnParameter, "categoryDirInfoList");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            HomeCategoryDirInfo info = new HomeCategoryDirInfo();

                            info.setTotal(jsonObject.optInt("total"));
                            info.setName(jsonObject.optString("name"));
                            info.setPath(jsonObject.optString("path"));

                            List<StorageFileInfo> fileInfoList = new ArrayList<>();

                            JSONArray fileArray = JsonUtil.getArrayParameter(jsonObject, "fileList");

                            // Each folder gets a fresh file list; for two folders holding 3 and 0
                            // valid file objects, the result holds lists of sizes 3 and 0.
                            for (int j = 0; j < fileArray.length(); j++) {
                                JSONObject fileJsonObject = fileArray.optJSONObject(j);
                                if (fileJsonObject != null) {
                                    HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();

                                    fileInfo.setFileName(fileJsonObject.optString("fileName"));
                                    fileInfo.setPath(fileJsonObject.optString("path"));
                                    fileInfo.setMTime(fileJsonObject.optLong("mTime"));
                                    fileInfo.setSize(fileJsonObject.optLong("size"));
                                    fileInfo.setDir(fileJsonObject.optBoolean("isDir"));

                                    fileInfoList.add(fileInfo);
                                }
                            }

                            info.setFileInfoList(fileInfoList);

                            categoryDirInfoList.add(info);
                        }
                    }

                    result.setCategoryDirInfoList(categoryDirInfoList);

                    callback.handle(result);
                }

                @Override
                public void exception(ActionException exception) {
                    Logger.error(CLASS_NAME, "getCategoryFolderList exception", exception);
                    callback.exception(exception);
                }
            });
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct content flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // deviceId is written first, then diskDefine through writeValue, which needs diskDefine's
        // runtime type to be one Parcel can write; the client field is not written.
        dest.writeString(deviceId);
        dest.writeValue(diskDefine);
    }
}
