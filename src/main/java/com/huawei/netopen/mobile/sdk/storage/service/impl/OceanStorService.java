/*
 * Maps a storage-driver interface onto S3-style list, download, delete, thumbnail and upload
 * calls, building every remote key from the family id in a shared CloudConfig. A lazily created
 * singleton starts loading that config when it is constructed, and initCloudInfo can reload it;
 * each operation reads the field directly, so a config has to be loaded before the other methods
 * run. Listing keeps a position-to-key index in shared preferences under "cameraSnapshotListData"
 * so that later pages can send a marker. Picture and video uploads add a second object under
 * "thumbnailDir", which getFileIcon reads back and deleteObject removes along with the main
 * object.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import com.huawei.amazon.s3.function.DeleteObject;
import com.huawei.amazon.s3.function.GetObject;
import com.huawei.amazon.s3.function.ListObject;
import com.huawei.amazon.s3.function.PutObject;
import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * service interface
 *
 */
public class OceanStorService implements IStorageDriverService {
    /**
     * Tag written with every log entry from this class.
     */
    final static String TAG = OceanStorService.class.getName();

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static OceanStorService instance;
    /**
     * Supplies the family id, domain and bucket id used in keys and URLs. It is null until the
     * constructor's callback or initCloudInfo sets it, and each of those replaces it whole.
     */
    CloudConfig cloudConfig = null;


    /**
     * Singleton mode
     */
    private OceanStorService() {
        // The field initializer has already run when this check happens, so cloudConfig is null
        // here and the load always starts.
        if (null == cloudConfig) {
            StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                @Override
                public void handle(CloudConfig cloudConfig) {
                    // Stores the loaded config on the singleton. On failure only a log entry is
                    // written and the field keeps its previous value.
                    OceanStorService.this.cloudConfig = cloudConfig;
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(TAG, "InitCloudConfig error");
                }
            });
        }
    }

    /**
     * Singleton mode
     *
     * @return current class instance
     */
    public static synchronized OceanStorService getInstance() {
        // The method is synchronized, so the check and the creation happen as one step and only
        // one instance, with one config load, is made.
        if (null == instance) {
            instance = new OceanStorService();
        }

        return instance;
    }


    /**
     * @see IStorageDriverService#initCloudInfo(com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam, Callback)
     */
    @Override
    public void initCloudInfo(CloudInitParam cloudInitParam, Callback<StorageReqResult> callback) {
        // This refresh returns its result directly and overwrites the field even when it returns
        // null. The cloudInitParam argument is not read.
        cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_APP");
        if (null == cloudConfig) {
            // A null config is reported to the caller as code "-3". Any other config counts as
            // success.
            callback.exception(new ActionException("-3"));
        } else {
            StorageReqResult storageReqResult = new StorageReqResult();
            storageReqResult.setSucess(true);

            callback.handle(storageReqResult);
        }
    }

    /**
     * @see IStorageDriverService#listObject(ObjectListing, Callback)
     */
    @Override
    public void listObject(ObjectListing objectListing, final Callback<StorageReqListResult> callback) {
        Map<String, String> conditions = new HashMap<String, String>();
        // The key prefix is the family id followed by the folder path. With family "f1", the path
        // "photos" gives "f1/photos", and "/photos" also gives "f1/photos" because the path's
        // leading separator is used instead of a second one.
        String prefix = cloudConfig.getFamilyId() + File.separator + objectListing.getFilePath();
        if (objectListing.getFilePath().startsWith(File.separator)) {
            prefix = cloudConfig.getFamilyId() + objectListing.getFilePath();
        }
        // The trailing "/" makes only entries inside the folder match. The "/" delimiter groups
        // deeper keys together instead of listing them one by one.
        conditions.put("prefix", prefix.endsWith("/") ? prefix : prefix + "/");
        conditions.put("delimiter", "/");
        conditions.put("max-keys", objectListing.getLimit() + "");

        String marker = "";

        try {
            // fromIndex counts from 1, while the stored index counts from 0. For example,
            // fromIndex 11 looks up key "10".
            int getFromIndex = objectListing.getFromIndex() - 1;
            // The stored JSON maps "0", "1" and so on to the full cloud paths seen by earlier
            // listings. It is written by the result callback below.
            String cameraSnapshotListData = BaseSharedPreferences.getString("cameraSnapshotListData");
            if (StringUtils.isEmpty(cameraSnapshotListData)) {
                marker = "";

            } else {
                JSONObject old = new JSONObject(cameraSnapshotListData);
                if (old.has(String.valueOf(getFromIndex))) {
                    marker = old.getString(String.valueOf(getFromIndex));
                } else {
                    // The "noreason" sentinel means an index exists but has no entry at the
                    // requested position.
                    marker = "noreason";
                }
            }
        } catch (JSONException e) {
            // If parsing fails, marker is still "", so the listing runs from the start without a
            // marker.
            Logger.error(TAG, "", e);
        }
        if (!StringUtils.isEmpty(marker) && !marker.equals("noreason")) {
            // All whitespace is removed from the stored key before it is sent as the marker.
            conditions.put("marker", marker.replaceAll("\\s*", ""));
        }
        // no stored marker for a later page: return an empty list
        if (marker.equals("noreason") && objectListing.getFromIndex() > 1) {
            // With fromIndex 1, "noreason" does not stop the listing, so a first page always goes
            // to the server.
            StorageReqListResult storageReqListResult = new StorageReqListResult();
            storageReqListResult.setStorageObjectList(new ArrayList<StorageObject>());
            storageReqListResult.setSucess(true);
            callback.handle(storageReqListResult);
        } else {
            // The listing is asynchronous. Its callback extends the stored index and then converts
            // the models for the caller.
            ListObject.listS3Object(cloudConfig, conditions, new Callback<ListResponse>() {
                @Override
                public void handle(ListResponse listResponse) {
                    StorageReqListResult storageReqListResult = new StorageReqListResult();
                    List<StorageObject> storageObjectList = new ArrayList<StorageObject>();
                    List<S3StorageModel> storageObjects = listResponse.getStorageObjectList();
                    try {
                        String cameraSnapshotListData = BaseSharedPreferences.getString("cameraSnapshotListData");
                        JSONObject newCameraSnapshotListData;
                        // When there is no index yet, this page's paths are numbered from 0 in
                        // response order.
                        if (StringUtils.isEmpty(cameraSnapshotListData) || cameraSnapshotListData.equals("{}")) {
                            int i = 0;
                            newCameraSnapshotListData = new JSONObject();
                            for (S3StorageModel s3StorageModel : storageObjects) {
                                newCameraSnapshotListData.put(String.valueOf(i), s3StorageModel.getCloudPath());
                                i++;
                            }
                        } else {
                            // Otherwise, each path not already in the stored index is appended
                            // under the next free number. For example, if the store holds 0:a and
                            // 1:b and the response is a then c, only c is added, as "2".
                            boolean tmp = false;
                            JSONObject oldCameraSnapshotListData = new JSONObject(cameraSnapshotListData);
                            newCameraSnapshotListData = new JSONObject(cameraSnapshotListData);
                            for (S3StorageModel s3StorageModel : storageObjects) {
                                // Reading the length again for each object gives appended paths
                                // consecutive keys.
                                int len = newCameraSnapshotListData.length();
                                for (int j = 0; j < oldCameraSnapshotListData.length(); j++) {

                                    if (s3StorageModel.getCloudPath().equals(oldCameraSnapshotListData.getString(String.valueOf(j)))) {
                                        tmp = true;
                                        break;
                                    }
                                }
                                if (!tmp) {
                                    newCameraSnapshotListData.put(String.valueOf(len), s3StorageModel.getCloudPath());


                                }
                                // The flag is reset so that the next object is checked on its own.
                                tmp = false;

                            }

                        }

                        // The updated index is saved so that later pages can find their markers.
                        // If the JSON handling fails, the store is not rewritten, but the result
                        // is still built below.
                        BaseSharedPreferences.setString("cameraSnapshotListData", newCameraSnapshotListData.toString());

                    } catch (JSONException e) {
                        Logger.error(TAG, "", e);
                    }
                    for (S3StorageModel model : storageObjects) {
                        StorageObject storageObject = new StorageObject();
                        storageObject.setName(model.getName());
                        // The family-id prefix is removed from the returned path, so
                        // "f1/photos/a.jpg" becomes "photos/a.jpg". The replace call removes every
                        // occurrence of "f1/", not only the first.
                        storageObject.setCloudPath(model.getCloudPath().replace(cloudConfig.getFamilyId() + "/", ""));
                        storageObject.setSize(model.getSize());
                        storageObject.setCreatedTimestamp(model.getCreatedTimestamp());
                        // The URL joins the domain, the bucket id and the full key, including the
                        // family id.
                        storageObject.setUrl(cloudConfig.getDomain() + "/" + cloudConfig.getBucketId() + "/" + model.getCloudPath());
                        // A filePath shorter than 7 characters gives an empty fold path.
                        storageObject.setFoldPath(objectListing.getFilePath().length() >= 7 ? objectListing.getFilePath().substring(7) : "");
                        storageObjectList.add(storageObject);

                    }
                    storageReqListResult.setStorageObjectList(storageObjectList);
                    storageReqListResult.setSucess(true);
                    callback.handle(storageReqListResult);
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }

    }

    @Override
    public void getObject(ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        // A null request, an empty remote path or an empty local path fails with "-5" before any
        // network call is made.
        if (null == objectStorage || StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getLocalPath())) {
            callback.exception(new ActionException("-5"));
        } else {
            String key = objectStorage.getFilePath();
            // The key is built the same way as the listing prefix, with the family id placed in
            // front of the remote path.
            String bucketName = cloudConfig.getFamilyId() + "/" + key;
            if (key.startsWith("/")) {
                bucketName = cloudConfig.getFamilyId() + key;
            }

            File file = new File(objectStorage.getLocalPath());
            // When the local target is a directory, the last segment of the remote path is
            // appended as the file name. For example, "/sdcard/dl" with "pics/a.jpg" becomes
            // "/sdcard/dl/a.jpg". This also changes the caller's objectStorage.
            if (file.isDirectory()) {
                String path = objectStorage.getFilePath();
                int temp = path.lastIndexOf(File.separatorChar);
                if (temp >= 0) {
                    path = path.substring(temp + 1);
                }
                objectStorage.setLocalPath(objectStorage.getLocalPath() + File.separatorChar + path);
            }
            GetObject.getS3Object(cloudConfig, bucketName, objectStorage.getLocalPath(), new Callback<StorageResponse>() {
                @Override
                public void handle(StorageResponse storageResponse) {
                    StorageReqResult storageReqResult = new StorageReqResult();
                    StorageObject storageObject = new StorageObject();
                    storageObject.setLocalPath(storageResponse.getStorageObject().getLocalPath());
                    // The whole downloaded file is read into memory, and its Base64 text is stored
                    // in the md5 field.
                    byte[] data = FileUtil.readData(new File(storageObject.getLocalPath()));
                    storageObject.setMd5(Base64Util.encode(data));
                    storageReqResult.setSucess(true);
                    storageReqResult.setStorageObject(storageObject);
                    // The speed field receives the same errMsg text that the progress calculation
                    // below reads as a number.
                    storageReqResult.setSpeed(storageResponse.getErrMsg());

                    // Progress is 100 times the number carried in errMsg, divided by the object
                    // size. For example, "512" with a size of 1024 gives 50. An empty object has
                    // only the finishing callback, so it is at 100.
                    long size = storageResponse.getStorageObject().getSize();
                    storageReqResult.setProcess(size == 0 ? 100 : (int) ((100L * Integer.valueOf(storageResponse.getErrMsg())) / size));
                    callback.handle(storageReqResult);
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }
    }

    @Override
    public void deleteObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {

        // Only an empty remote path is rejected here. The request object itself is used without a
        // null check.
        if (StringUtils.isEmpty(objectStorage.getFilePath())) {
            callback.exception(new ActionException("-5"));
        } else {

            List<String> bucketNames = new ArrayList<String>();
            String bucketName = cloudConfig.getFamilyId() + "/" + objectStorage.getFilePath();

            if (objectStorage.getFilePath().startsWith("/")) {
                bucketName = cloudConfig.getFamilyId() + objectStorage.getFilePath();
            }
            // A key with no "." is treated as a folder. Every key under it is listed with an empty
            // delimiter, so nested keys are included, up to Integer.MAX_VALUE of them, and all of
            // them are deleted. Each listed key that contains "." also gets its thumbnail key, so
            // "f1/pics/a.jpg" adds "thumbnailDir/pics/a.jpg_thumb".
            if (!bucketName.contains(".")) {

                Map<String, String> conditions = new HashMap<String, String>();
                conditions.put("prefix", bucketName);
                conditions.put("delimiter", "");
                conditions.put("max-keys", Integer.MAX_VALUE + "");

                // This listing overload returns its response directly instead of through a
                // callback, so the key list is complete before the delete starts.
                List<S3StorageModel> responseList = ListObject.listS3Object(cloudConfig, conditions).getStorageObjectList();

                for (S3StorageModel model : responseList) {
                    bucketNames.add(model.getCloudPath());

                    if (model.getCloudPath().contains(".")) {
                        bucketNames.add(model.getCloudPath().replace(cloudConfig.getFamilyId(), "thumbnailDir") + "_thumb");
                    }
                }
            } else {
                if (bucketName.contains(".")) {
                    // For a single file, the thumbnail key is queued before the object's own key,
                    // and both go in one delete request.
                    bucketNames.add(bucketName.replace(cloudConfig.getFamilyId(), "thumbnailDir") + "_thumb");
                }
                bucketNames.add(bucketName);
            }

            // All collected keys are passed to one delete call. The success result only reports
            // true and does not say which keys were removed.
            DeleteObject.deleteBucketObject(bucketNames, cloudConfig, new Callback() {
                @Override
                public void handle(Object storageDeleteResponse) {
                    StorageReqResult storageReqResult = new StorageReqResult();
                    storageReqResult.setSucess(true);
                    callback.handle(storageReqResult);
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });

        }

    }

    @Override
    public void getFileIcon(ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        if (null == objectStorage || StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getLocalPath())) {
            callback.exception(new ActionException("-5"));
        } else {
            String key = objectStorage.getFilePath();

            // The thumbnail key uses the same layout as the upload, so "pics/a.jpg" reads
            // "thumbnailDir/pics/a.jpg_thumb". Unlike getObject, a directory local path is not
            // given a file name here.
            String bucketName = "thumbnailDir/" + key + "_thumb";

            if (key.startsWith("/")) {
                bucketName = "thumbnailDir" + key + "_thumb";
            }
            GetObject.getS3Object(cloudConfig, bucketName, objectStorage.getLocalPath(), new Callback<StorageResponse>() {
                @Override
                public void handle(StorageResponse storageResponse) {
                    StorageReqResult storageReqResult = new StorageReqResult();
                    storageReqResult.setSucess(true);
                    StorageObject storageObject = new StorageObject();
                    storageObject.setLocalPath(storageResponse.getStorageObject().getLocalPath());
                    byte[] data = FileUtil.readData(new File(storageObject.getLocalPath()));
                    storageObject.setMd5(Base64Util.encode(data));
                    storageReqResult.setStorageObject(storageObject);
                    callback.handle(storageReqResult);
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }
    }

    /**
     * @see IStorageDriverService#uploadObject(ObjectStorage, Callback)
     */
    @Override
    public void uploadObject(ObjectStorage objectStorage, final Callback<StorageReqResult> callback) {
        // A local file that does not exist fails with "-5", and nothing is uploaded.
        File file = new File(objectStorage.getLocalPath());
        if (!file.exists()) {
            Logger.error(TAG, "file not exist");
            callback.exception(new ActionException("-5"));
            return;
        }

        final S3StorageModel model = new S3StorageModel();
        // Only the parent folder of filePath is used in the key. The name comes from the local
        // file, so filePath "pics/b.jpg" with a local file "a.jpg" uploads to "f1/pics/a.jpg".
        model.setCloudPath(objectStorage.getFilePath());
        model.setName(file.getName());

        model.setType(getObjectType(objectStorage.getLocalPath()));

        model.setLocalPath(objectStorage.getLocalPath());
        // getParent returns null when filePath has no separator. The empty string used instead
        // puts the object directly under the family id, for example "f1/a.jpg", with the thumbnail
        // at "thumbnailDir/a.jpg_thumb".
        String bucketPath = new File(model.getCloudPath()).getParent();
        if (null == bucketPath) {
            bucketPath = "";
        }

        // These are the remote keys. With family "f1", filePath "pics/a.jpg" and file "a.jpg", the
        // object goes to "f1/pics/a.jpg" and the thumbnail to "thumbnailDir/pics/a.jpg_thumb". A
        // leading "/" in filePath avoids a doubled separator.
        String buketName = cloudConfig.getFamilyId() + File.separator + bucketPath + File.separator + model.getName();
        String thumBucketName = "thumbnailDir" + File.separator + bucketPath + File.separator + model.getName() + "_thumb";
        if (bucketPath.isEmpty() || bucketPath.startsWith("/")) {
            thumBucketName = "thumbnailDir" + bucketPath + File.separator + model.getName() + "_thumb";
            buketName = cloudConfig.getFamilyId() + bucketPath + File.separator + model.getName();
        }
        // A final copy of the thumbnail key is made so the anonymous callback can use it.
        final String thumbnailBucketName = thumBucketName;

        // The whole file is read into memory for a single put, and the type's enum name is sent
        // along with it.
        PutObject.putS3Object(cloudConfig, FileUtil.readData(file), buketName, getObjectType(objectStorage.getLocalPath()).name(), null, new Callback<UploadResult>() {
            @Override
            public void handle(UploadResult uploadResult) {
                // Only the update with percent equal to 1 reaches the caller. Updates with other
                // percent values are dropped, and the final update's success flag becomes the
                // result.
                if (uploadResult.getPercent() == 1f) {
                    StorageReqResult storageReqResult = new StorageReqResult();
                    storageReqResult.setSucess(uploadResult.isSuccess());
                    callback.handle(storageReqResult);
                }
                // A thumbnail is uploaded only after a picture or video upload has finished
                // successfully. The caller has already been notified at that point, so the
                // thumbnail's outcome is only logged.
                if (uploadResult.isSuccess() && uploadResult.getPercent() == 1f &&
                        (model.getType() == StorageObject.StorageObjectType.PICTURE || model.getType() == StorageObject.StorageObjectType.VIDEO)) {


                    PutObject.putThumbnail(cloudConfig, thumbnailBucketName, model.getLocalPath(), model.getType(), new Callback<UploadResult>() {
                        @Override
                        public void handle(UploadResult uploadResult) {
                            Logger.info(TAG, model.getLocalPath() + " putThumbnail: " + uploadResult.isSuccess());
                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.info(TAG, model.getLocalPath() + " putThumbnail: " + e.getErrorMessage());
                        }
                    });
                }
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * get object type by file path
     *
     * @param filePath file full path
     * @return type object type
     */
    private static StorageObject.StorageObjectType getObjectType(String filePath) {
        StorageObject.StorageObjectType type;
        // A path ending in "/" is a DIRECTORY.
        if (filePath.lastIndexOf("/") + 1 == filePath.length()) {
            type = StorageObject.StorageObjectType.DIRECTORY;
        } else {
            // The extension is the text after the last "." and is compared case-insensitively, so
            // "a.JPG" is a PICTURE. With no "." at all, the whole path is compared, which gives
            // OTHER unless the path is itself one of the listed extensions.
            String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            boolean isPic = ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif") || (ext.equalsIgnoreCase("jpeg"));
            boolean isVideo = ext.equalsIgnoreCase("flv") || ext.equalsIgnoreCase("mp4");
            // Only "mp3" counts as MUSIC. Unlisted extensions fall through to OTHER.
            if (ext.equalsIgnoreCase("mp3")) {
                type = StorageObject.StorageObjectType.MUSIC;
            } else if (isPic) {
                type = StorageObject.StorageObjectType.PICTURE;
            } else if (isVideo) {
                type = StorageObject.StorageObjectType.VIDEO;
            } else {
                type = StorageObject.StorageObjectType.OTHER;
            }
        }

        return type;
    }

}
