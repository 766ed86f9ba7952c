/*
 * Implements the home storage service on an S3-style bucket: listing, download, upload, rename,
 * move, copy, delete and thumbnail fetch. One shared CloudConfig supplies the family id. Most
 * public operations run a private do* method inside a callback that, on an access-denied,
 * expired-token or invalid-key error, refreshes the config and retries once. Caller paths are
 * relative to the family id, which prefixes the keys of stored files and folders, and a file's
 * thumbnail sits under "thumbnailDir" at the same relative path plus "_thumb". Folders are handled
 * through prefix listings, keys lacking a "." are taken as folders, and name clashes get a "(n)"
 * suffix.
 */
package com.huawei.amazon.s3;

import com.huawei.amazon.s3.function.CopyObject;
import com.huawei.amazon.s3.function.DeleteObject;
import com.huawei.amazon.s3.function.GetObject;
import com.huawei.amazon.s3.function.ListObject;
import com.huawei.amazon.s3.function.MultipartUpload;
import com.huawei.amazon.s3.function.PutObject;
import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton. cloudConfig is read by every storage operation and reassigned by
 * listObject and by the retry callbacks, so each call uses whichever config was stored last.
 */
public final class S3StorageClient implements IHomeStorageService {
    static final String logTag = S3StorageClient.class.getName();
    private static S3StorageClient instance = new S3StorageClient();
    /**
     * Starts as an empty CloudConfig. Only listObject refreshes it up front when checkCloudInfo
     * rejects it; the other operations replace it only from their retry path, after a matching
     * error.
     */
    CloudConfig cloudConfig = new CloudConfig();

    private S3StorageClient() {
    }

    public static S3StorageClient getInstance() {
        return instance;
    }

    /**
     * Lists objects under a family-relative path. The wrapping callback passes results straight
     * through and, on exceptions, decides whether to refresh credentials and retry.
     */
    @Override
    public final void listObject(final ListRequest request, final Callback<ListResponse> callback) {
        // Refresh before the first request, so a still-empty or rejected config does not make the
        // listing fail with "-5" straight away.
        if (!HttpUtils.checkCloudInfo(cloudConfig)) {
            this.cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
        }
        doListObject(request, new Callback<ListResponse>() {
            @Override
            public final void handle(final ListResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                // Retry only on the three credential errors, matched by substring in the message.
                // Any other error, or a refresh that still fails checkCloudInfo, goes to the
                // caller unchanged.
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        // The retry hands over the caller's callback directly, so a second
                        // credential failure is reported rather than retried again.
                        doListObject(request, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doListObject(final ListRequest request, final Callback<ListResponse> callback) {
        // A missing request, a missing path or a rejected config is reported as ActionException
        // "-5" and no request is sent.
        if (request == null || request.getFilePath() == null || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Map<String, String> parameterMap = new HashMap<>();
        // Assuming a '/' separator and family id "fam", both "docs" and "/docs" become prefix
        // "fam/docs"; the leading-separator check keeps the separator from being doubled.
        String file = Normalizer.normalize(request.getFilePath(), Normalizer.Form.NFKC);
        String filePath = cloudConfig.getFamilyId() + File.separator + file;
        if (file.startsWith(File.separator)) {
            filePath = cloudConfig.getFamilyId() + file;
        }
        parameterMap.put("prefix", filePath);
        parameterMap.put("delimiter", request.getDelimiter());
        // A limit of 0 is taken as unset and falls back to 20 keys per page; any other value is
        // sent as given.
        parameterMap.put("max-keys", (request.getLimit() == 0) ? "20" : request.getLimit() + "");
        if (request.getMarker() != null) {
            // The marker is joined to the family id like the path, but the key is built from the
            // raw marker and only the leading-separator test uses its NFKC form.
            String marker = cloudConfig.getFamilyId() + File.separator + request.getMarker();
            String markerPath = Normalizer.normalize(request.getMarker(), Normalizer.Form.NFKC);
            if (markerPath.startsWith(File.separator)) {
                marker = cloudConfig.getFamilyId() + request.getMarker();
            }
            // All whitespace is removed from the marker before sending, e.g. "fam/my docs/a.txt"
            // is sent as "fam/mydocs/a.txt".
            parameterMap.put("marker", marker.replaceAll("\\s*", ""));
        }
        ListObject.listS3Object(cloudConfig, parameterMap, callback);
    }

    /**
     * Downloads one object to the local path held in objectStorage, with the same credential
     * refresh and single retry as listObject.
     */
    @Override
    public final void getObject(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        doGetObject(objectStorage, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doGetObject(objectStorage, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doGetObject(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getLocalPath())
                || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String file = Normalizer.normalize(objectStorage.getFilePath(), Normalizer.Form.NFKC);
        String filePath = cloudConfig.getFamilyId() + File.separator + file;
        if (file.startsWith(File.separator)) {
            filePath = cloudConfig.getFamilyId() + file;
        }
        // The key is formed as in doListObject, and GetObject writes the object to the local path
        // and reports through the callback.
        GetObject.getS3Object(cloudConfig, filePath, objectStorage.getLocalPath(), callback);
    }

    /**
     * Deletes several files or folders, with the credential retry shared by the other operations.
     * Deletion results arrive through handle as a single success flag; exception is used only for
     * rejected input.
     */
    @Override
    public final void deleteObject(final List<ObjectStorage> objectStorages, final Callback<StorageResponse> callback) {
        doDeleteObjects(objectStorages, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doDeleteObjects(objectStorages, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doDeleteObjects(final List<ObjectStorage> objectStorages, final Callback<StorageResponse> callback) {
        // A null list or a rejected config fails with "-5"; an empty list deletes nothing and
        // reports success.
        if (objectStorages == null || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Every path is checked before anything is deleted, so one empty path rejects the whole
        // batch with "-5" and leaves all objects in place.
        for (ObjectStorage objectStorage : objectStorages) {
            if (StringUtils.isEmpty(objectStorage.getFilePath())) {
                callback.exception(new ActionException("-5"));
                return;
            }
        }
        boolean ret = true;
        // Each entry is deleted with a null callback, so only the boolean result counts. The loop
        // stops at the first failure: later entries stay untouched and earlier ones are already
        // gone.
        for (ObjectStorage objectStorage : objectStorages) {
            if (!deleteFolderRecursive(objectStorage.getFilePath(), null)) {
                ret = false;
                break;
            }
        }
        // One response for the whole batch, successful only when every entry was deleted.
        StorageResponse res = new StorageResponse();
        res.setSucess(false);
        if (ret) {
            res.setSucess(true);
        }
        callback.handle(res);

    }

    /**
     * Uploads a file, or creates a folder or empty object, under a family-relative path,
     * refreshing credentials and retrying once on a credential error.
     */
    @Override
    public final void uploadObject(final S3StorageModel objectStorage, final Callback<UploadResult> callback) {
        doUploadObject(objectStorage, new Callback<UploadResult>() {
            @Override
            public final void handle(final UploadResult response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doUploadObject(objectStorage, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doUploadObject(final S3StorageModel storageObject, final Callback<UploadResult> callback) {
        // The property is process-wide, not scoped to this upload.
        System.setProperty("http.keepAlive", "false");
        // Cloud path, name and type are required. The local path is not, since an empty one means
        // an empty object is created.
        boolean paramIsNull = (storageObject == null || StringUtils.isEmpty(storageObject.getCloudPath()) || StringUtils.isEmpty(storageObject.getName()) || storageObject
                .getType() == null || !HttpUtils.checkCloudInfo(cloudConfig));
        if (paramIsNull) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String file = Normalizer.normalize(storageObject.getCloudPath(), Normalizer.Form.NFKC);
        String cloudPath = cloudConfig.getFamilyId() + File.separator + file;
        if (file.startsWith(File.separator)) {
            cloudPath = cloudConfig.getFamilyId() + file;
        }
        // If the exact key already exists, the upload goes to a "(n)" variant instead of
        // overwriting it, e.g. "fam/docs/a.txt" becomes "fam/docs/a(1).txt".
        cloudPath = resolveUniquePath(cloudPath);

        // Directories, and any model without a local path, are stored as a zero-length object,
        // with the type's enum name passed along.
        if (StringUtils.isEmpty(storageObject.getLocalPath()) || storageObject.getType() == StorageObject.StorageObjectType.DIRECTORY) {
            // An object already at the resolved key makes the call fail with "201" and nothing is
            // written.
            if (objectExists(cloudPath)) {
                callback.exception(new ActionException("201"));
                return;
            }
            PutObject.putS3Object(cloudConfig, new byte[0], cloudPath, storageObject.getType().name(), null, callback);
            return;
        }

        File file2Upload = new File(storageObject.getLocalPath());
        // A local path that does not point to an existing file is rejected with "-5" before any
        // request.
        if (!file2Upload.exists()) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The thumbnail key mirrors the file key: "fam/docs/a.jpg" maps to
        // "thumbnailDir/docs/a.jpg_thumb". String.replace swaps every occurrence of the family id
        // in the path, not only the leading one.
        final String thumbPath = cloudPath.replace(cloudConfig.getFamilyId(), "thumbnailDir") + "_thumb";
        // 5242880 bytes is 5 MiB (5 × 1024 × 1024). Files up to that size go in one PutObject
        // request and larger ones through MultipartUpload.
        if (file2Upload.length() <= 5242880L) {
            // The whole file is read into memory before sending, in both branches.
            byte[] fileData = FileUtil.readData(file2Upload);
            PutObject.putS3Object(cloudConfig, fileData, cloudPath, storageObject.getType().name(), null, new Callback<UploadResult>() {

                @Override
                public final void handle(final UploadResult result) {
                    callback.handle(result);
                    // The thumbnail is started only after the caller has been handed the result.
                    // It is made only for a successful result at percent 1 of a PICTURE or VIDEO,
                    // so other results and other types produce no thumbnail.
                    if (result.isSuccess() && result.getPercent() == 1
                            && (storageObject.getType() == StorageObject.StorageObjectType.PICTURE || storageObject.getType() == StorageObject.StorageObjectType.VIDEO)) {
                        PutObject.putThumbnail(cloudConfig, thumbPath, storageObject.getLocalPath(), storageObject.getType(), new Callback<UploadResult>() {
                            @Override
                            public void handle(UploadResult resp) {
                                Logger.info(logTag, storageObject.getLocalPath() + " putThumbnail: " + resp.isSuccess());
                            }

                            @Override
                            public void exception(ActionException ex) {
                                Logger.info(logTag, storageObject.getLocalPath() + " putThumbnail: " + ex.getErrorMessage());
                            }
                        });
                    }
                }

                @Override
                public final void exception(final ActionException ex) {
                    callback.exception(ex);
                }
            });
        } else {
            byte[] fileData = FileUtil.readData(file2Upload);
            // Larger files use the same completion rule for thumbnails as the single-request
            // branch.
            MultipartUpload.putS3Object(cloudConfig, fileData, cloudPath, new Callback<UploadResult>() {

                @Override
                public final void handle(final UploadResult result) {
                    callback.handle(result);
                    if (result.isSuccess() && result.getPercent() == 1
                            && (storageObject.getType() == StorageObject.StorageObjectType.PICTURE || storageObject.getType() == StorageObject.StorageObjectType.VIDEO)) {
                        // As in the single-put branch, the thumbnail outcome is only logged.
                        PutObject.putThumbnail(cloudConfig, thumbPath, storageObject.getLocalPath(), storageObject.getType(), new Callback<UploadResult>() {
                            @Override
                            public void handle(UploadResult resp) {
                                Logger.info(logTag, storageObject.getLocalPath() + " putThumbnail: " + resp.isSuccess());
                            }

                            @Override
                            public void exception(ActionException ex) {
                                Logger.info(logTag, storageObject.getLocalPath() + " putThumbnail: " + ex.getErrorMessage());
                            }
                        });
                    }
                }

                @Override
                public final void exception(final ActionException ex) {
                    callback.exception(ex);
                }
            });
        }
    }

    /**
     * Renames or moves an object or folder to newName, a path relative to the family id, with the
     * shared credential refresh and single retry.
     */
    @Override
    public final void renameObject(final String cloudPath, final String newName, final Callback<StorageResponse> callback) {
        doRenameObject(cloudPath, newName, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doRenameObject(cloudPath, newName, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doRenameObject(final String cloudPath, final String newName, final Callback<StorageResponse> callback) {
        String cloud = Normalizer.normalize(cloudPath, Normalizer.Form.NFKC);
        if (StringUtils.isEmpty(cloud) || StringUtils.isEmpty(newName) || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // An object already at the destination key makes the rename fail with "201" before
        // anything is copied.
        if (!objectExists(cloudConfig.getFamilyId() + File.separator + newName)) {
            // A "." anywhere in the source path marks it as a file, which is moved with a single
            // copy-then-delete.
            if (cloud.contains(".")) {
                copyAndDeleteObject(cloud, newName, callback);
                return;
            }
            // For a folder the listing has no delimiter, so it returns every key under the prefix
            // at any depth.
            Map<String, String> parameterMap = new HashMap<>();
            String fullCloudPath = cloudConfig.getFamilyId() + File.separator + cloud;
            if (cloud.startsWith(File.separator)) {
                fullCloudPath = cloudConfig.getFamilyId() + cloud;
            }
            parameterMap.put("prefix", fullCloudPath);
            ListResponse listResponse = ListObject.listS3Object(cloudConfig, parameterMap);
            List<S3StorageModel> objectList = listResponse.getStorageObjectList();
            if (objectList != null) {
                for (S3StorageModel obj : objectList) {
                    // Keys below the folder are moved with a logging callback. Only the move of
                    // the folder's own key reports to the caller, so the caller's result says
                    // nothing about the children.
                    if (!obj.getCloudPath().equals(fullCloudPath)) {
                        String sourcePath = obj.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                        // String.replace swaps the folder path for newName, and then the family
                        // prefix is stripped. With cloud "docs" and newName "papers",
                        // "fam/docs/a.txt" becomes "papers/a.txt".
                        String targetPath = obj.getCloudPath().replace(cloud, newName).replace(cloudConfig.getFamilyId() + File.separator, "");
                        copyAndDeleteObject(sourcePath, targetPath, new PathLogCallback(sourcePath));
                    } else {
                        String sourcePath = obj.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                        String targetPath = obj.getCloudPath().replace(cloud, newName).replace(cloudConfig.getFamilyId() + File.separator, "");
                        copyAndDeleteObject(sourcePath, targetPath, callback);
                    }
                }
            } else {
                // When the listing returns no list, the path is moved as a single key.
                copyAndDeleteObject(cloud, newName, callback);
            }
        } else {
            callback.exception(new ActionException("201"));
        }
    }

    /**
     * Copies sourcePath to destPath inside the family area and deletes the source once the copy
     * succeeds, then does the same for the matching thumbnail. The caller's callback follows only
     * the main object; thumbnail results are only logged.
     */
    private void copyAndDeleteObject(String sourcePath, String destPath, final Callback<StorageResponse> callback) {
        String destPath2 = Normalizer.normalize(destPath, Normalizer.Form.NFKC);
        // Leading separators are stripped so that no separator is doubled after the family id or
        // "thumbnailDir": "//docs/a.txt" becomes "docs/a.txt".
        while (sourcePath.startsWith(File.separator)) {
            sourcePath = sourcePath.substring(1);
        }
        while (destPath2.startsWith(File.separator)) {
            destPath2 = destPath2.substring(1);
        }
        final String sourceCloudPath = sourcePath;
        CopyObject.copyS3Object(cloudConfig, cloudConfig.getFamilyId() + File.separator + sourcePath, cloudConfig.getFamilyId() + File.separator + destPath2,
                new Callback<StorageResponse>() {
                    @Override
                    public final void handle(final StorageResponse response) {
                        // The source is deleted only after the copy reports success. A copy that
                        // reports no success leaves the source in place and passes that response
                        // to the callback.
                        if (response.isSucess()) {
                            DeleteObject.deleteBucketObject(cloudConfig.getFamilyId() + File.separator + sourceCloudPath, cloudConfig, callback);
                        } else {
                            callback.handle(response);
                        }
                    }

                    @Override
                    public final void exception(final ActionException ex) {
                        callback.exception(ex);
                    }
                });
        // The thumbnail copy is issued right after the main copy call and does not depend on its
        // outcome. The old thumbnail is deleted only after its own copy succeeds.
        CopyObject.copyS3Object(cloudConfig, "thumbnailDir" + File.separator + sourceCloudPath + "_thumb",
                "thumbnailDir" + File.separator + destPath2 + "_thumb", new Callback<StorageResponse>() {
                    @Override
                    public final void handle(final StorageResponse response) {
                        if (response.isSucess()) {
                            final List<String> list = new ArrayList<>();
                            list.add("thumbnailDir" + File.separator + sourceCloudPath + "_thumb");
                            DeleteObject.deleteBucketObject(list, cloudConfig, new Callback<StorageResponse>() {
                                @Override
                                public void handle(StorageResponse response) {
                                    Logger.info(logTag, "DeleteObject " + list.get(0) + " " + response.isSucess());
                                }

                                @Override
                                public void exception(ActionException ex) {
                                    Logger.info(logTag, "DeleteObject " + list.get(0) + " :" + ex.getErrorMessage());
                                }

                            });
                        }
                    }

                    @Override
                    public void exception(ActionException ex) {
                        Logger.info(logTag, "DeleteObject " + sourceCloudPath + "_thumb :" + ex.getErrorMessage());
                    }

                });
    }

    /**
     * Chooses a free name at the target first and then renames to it, so an existing target is
     * given a "(n)" name instead of failing the existence check in renameObject.
     */
    @Override
    public final void moveObject(final String originaCloudPath, final String targetCloudPath, final Callback<StorageResponse> callback) {
        String target = targetCloudPath;
        String filePath = cloudConfig.getFamilyId() + File.separator + target;
        if (target.startsWith("/")) {
            filePath = cloudConfig.getFamilyId() + target;
        }
        // Example: target "docs/a.txt" with "fam/docs/a.txt" already stored resolves to
        // "fam/docs/a(1).txt", and removing the family prefix again gives "docs/a(1).txt".
        target = resolveUniquePath(filePath);
        target = target.replace(cloudConfig.getFamilyId() + File.separator, "");
        this.renameObject(originaCloudPath, target, callback);
    }

    /**
     * Deletes one file or folder tree, with the credential refresh and single retry shared by the
     * other operations.
     */
    @Override
    public final void deleteObject(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        doDeleteObject(objectStorage, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doDeleteObject(objectStorage, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doDeleteObject(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        boolean paramvaild = (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath()) || !HttpUtils.checkCloudInfo(cloudConfig));
        if (paramvaild) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The caller's callback goes into the recursion, so it can be called several times: once
        // per deleted object and once per folder level, besides any "-4" error.
        deleteFolderRecursive(objectStorage.getFilePath(), callback);
    }

    /**
     * Deletes one key and then its thumbnail. The return value reflects only the main key, because
     * the result of the thumbnail delete is ignored.
     */
    private boolean deleteObjectAndThumbnail(String cloudPath, final Callback<StorageResponse> callback) {
        boolean ret = false;
        // The boolean result is taken as the outcome of the delete. The callback is passed along
        // as well, and on success a separate success response is sent here when a callback is
        // present.
        if (DeleteObject.deleteBucketObject(cloudPath, cloudConfig, callback)) {
            if (callback != null) {
                StorageResponse res = new StorageResponse();
                res.setSucess(true);
                callback.handle(res);
            }
            // Family keys map to thumbnail keys by replacing the family id, so "fam/docs/a.jpg"
            // gives "thumbnailDir/docs/a.jpg_thumb". A key that starts with a separator is
            // appended to "thumbnailDir" unchanged.
            String thumpath = cloudPath.replace(cloudConfig.getFamilyId(), "thumbnailDir") + "_thumb";
            if (cloudPath.startsWith(File.separator)) {
                thumpath = "thumbnailDir" + cloudPath + "_thumb";
            }
            DeleteObject.deleteBucketObject(thumpath, cloudConfig, null);
            ret = true;
        }
        return ret;
    }

    /**
     * Deletes a path and everything below it depth-first, one listing level at a time, and returns
     * true only if every delete at every level succeeded. With a null callback, only the return
     * value reports the result.
     */
    private boolean deleteFolderRecursive(final String cloudPath, final Callback<StorageResponse> callback) {
        boolean ret = true;

        Map<String, String> parameterMap = new HashMap<>();
        String fullCloudPath = cloudConfig.getFamilyId() + File.separator + cloudPath;
        String cloud = Normalizer.normalize(cloudPath, Normalizer.Form.NFKC);
        // The prefix is made to end in a separator so that only keys inside the folder match:
        // "docs" lists "fam/docs/".
        if (!cloud.endsWith("/")) {
            fullCloudPath = cloudConfig.getFamilyId() + File.separator + cloud + File.separator;
        }
        parameterMap.put("prefix", fullCloudPath);
        // With delimiter "/" the listing covers only direct children, so deeper levels are reached
        // through recursion.
        parameterMap.put("delimiter", "/");
        ListResponse objectListResult = ListObject.listS3Object(cloudConfig, parameterMap);
        List<S3StorageModel> dirobjectList = null;
        if (objectListResult.isSucess()) {
            dirobjectList = objectListResult.getStorageObjectList();
        }
        // A failed listing, or one without a list, reports "-4" and deletes nothing at this level.
        if (dirobjectList == null) {
            if (callback != null) {
                callback.exception(new ActionException("-4"));
            }
            ret = false;
        } else if (!dirobjectList.isEmpty()) {
            boolean deletethumb = true;
            for (S3StorageModel obj : dirobjectList) {
                // The folder's own key can appear in its listing; it is skipped here and deleted
                // after the children.
                if (obj.getCloudPath().equals(fullCloudPath)) {
                    continue;
                }
                // Entries containing a "." are taken as files and deleted along with their
                // thumbnails; the first failure stops the loop.
                if (obj.getCloudPath().contains(".")) {
                    if (!deleteObjectAndThumbnail(obj.getCloudPath(), callback)) {
                        deletethumb = false;
                        break;
                    }
                    continue;
                }
                // Other entries are taken as subfolders and recursed into with their
                // family-relative path: "fam/docs/sub/" becomes "docs/sub/", which already ends in
                // a separator.
                if (!deleteFolderRecursive(obj.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, ""), callback)) {
                    deletethumb = false;
                    break;
                }
            }
            // The folder's own key, without a trailing separator, is removed only when all
            // children were. Because of the short-circuit, a failed child skips this delete and
            // the folder stays.
            if (!deletethumb || !deleteObjectAndThumbnail(cloudConfig.getFamilyId() + File.separator + cloud, callback)) {
                ret = false;
            }
            if (callback != null) {
                StorageResponse res = new StorageResponse();
                res.setSucess(ret);
                callback.handle(res);
            }
        } else {
            // With nothing listed under the prefix, the path itself is deleted as one key. A
            // failure here is reported as an exception rather than as a false response.
            if (deleteObjectAndThumbnail(cloudConfig.getFamilyId() + File.separator + cloud, null)) {
                if (callback != null) {
                    StorageResponse res = new StorageResponse();
                    res.setSucess(true);
                    callback.handle(res);
                }
            } else {
                if (callback != null) {
                    callback.exception(new ActionException("undefind error"));
                }
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Copies a file or folder tree to a target path and leaves the source in place, with the
     * credential refresh and single retry shared by the other operations.
     */
    @Override
    public final void copyObject(final String originaCloudPath, final String targetCloudPath, final Callback<StorageResponse> callback) {
        doCopyObject(originaCloudPath, targetCloudPath, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doCopyObject(originaCloudPath, targetCloudPath, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doCopyObject(final String originaCloudPath, final String targetCloudPath, final Callback<StorageResponse> callback) {
        if (StringUtils.isEmpty(originaCloudPath) || StringUtils.isEmpty(targetCloudPath) || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The target is made unique first, so copying onto an existing name produces a "(n)" copy,
        // e.g. "docs/a.txt" becomes "docs/a(1).txt".
        String filePath = cloudConfig.getFamilyId() + File.separator + targetCloudPath;
        String tempFilePath = resolveUniquePath(filePath);
        String target = tempFilePath.replace(cloudConfig.getFamilyId() + File.separator, "");
        String file = Normalizer.normalize(originaCloudPath, Normalizer.Form.NFKC);
        // As elsewhere, a source path with no "." is treated as a folder.
        boolean folderFlag = !file.contains(".");
        if (folderFlag) {
            // The folder's own key is copied first, with the caller's callback; the listing below
            // then copies its contents.
            copyObjectAndThumbnail(file, target, callback);
            Map<String, String> parameterMap = new HashMap<>();
            String fullCloudPath = cloudConfig.getFamilyId() + File.separator + file;
            if (file.startsWith(File.separator)) {
                fullCloudPath = cloudConfig.getFamilyId() + file;
            }
            parameterMap.put("prefix", fullCloudPath);
            ListResponse objectListResult = ListObject.listS3Object(cloudConfig, parameterMap);
            List<S3StorageModel> dirobjectList = objectListResult.getStorageObjectList();
            if (dirobjectList == null) {
                copyObjectAndThumbnail(file, target, callback);
                return;
            }
            for (S3StorageModel obj : dirobjectList) {
                // A key ending with the source path is the folder key itself and is skipped. Every
                // other key is copied with results that are only logged.
                if (!obj.getCloudPath().endsWith(file)) {
                    String sourcePath = obj.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                    // With source "docs" and target "docs(1)", "fam/docs/a.txt" is copied to
                    // "docs(1)/a.txt".
                    String targetPath = obj.getCloudPath().replace(file, target).replace(cloudConfig.getFamilyId() + File.separator, "");
                    copyObjectAndThumbnail(sourcePath, targetPath, new PathLogCallback(sourcePath));
                }
            }
        } else {
            copyObjectAndThumbnail(file, target, callback);
        }
    }

    /**
     * Copies one key and its thumbnail without deleting either source. The main result reaches the
     * caller through ResponseForwardCallback, and the thumbnail copy only logs.
     */
    private void copyObjectAndThumbnail(String originaCloudPath, String targetCloudPath, final Callback<StorageResponse> callback) {
        String targetCloudPath2 = Normalizer.normalize(targetCloudPath, Normalizer.Form.NFKC);
        // Leading separators are removed from both paths so that no separator is doubled after the
        // family id or "thumbnailDir".
        while (originaCloudPath.startsWith(File.separator)) {
            originaCloudPath = originaCloudPath.substring(1);
        }
        while (targetCloudPath2.startsWith(File.separator)) {
            targetCloudPath2 = targetCloudPath2.substring(1);
        }
        CopyObject.copyS3Object(cloudConfig, cloudConfig.getFamilyId() + File.separator + originaCloudPath, cloudConfig.getFamilyId() + File.separator + targetCloudPath2,
                new ResponseForwardCallback(callback));
        CopyObject.copyS3Object(cloudConfig, "thumbnailDir" + File.separator + originaCloudPath + "_thumb",
                "thumbnailDir" + File.separator + targetCloudPath2 + "_thumb", new PathLogCallback(originaCloudPath));
    }

    /**
     * Downloads the stored thumbnail of a file to a local path, with the credential refresh and
     * single retry shared by the other operations.
     */
    @Override
    public final void getFileIcon(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        doGetFileIcon(objectStorage, new Callback<StorageResponse>() {
            @Override
            public final void handle(final StorageResponse response) {
                callback.handle(response);
            }

            @Override
            public final void exception(final ActionException ex) {
                if (ex.getErrorMessage().contains("ErrorAccessDenied") || ex.getErrorMessage().contains("ErrorExpiredToken")
                        || ex.getErrorMessage().contains("ErrorInvalidAccessKeyId")) {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    if (HttpUtils.checkCloudInfo(cloudConfig)) {
                        doGetFileIcon(objectStorage, callback);
                    } else {
                        callback.exception(ex);
                    }
                } else {
                    callback.exception(ex);
                }
            }
        });
    }

    private void doGetFileIcon(final ObjectStorage objectStorage, final Callback<StorageResponse> callback) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getLocalPath()) || !HttpUtils.checkCloudInfo(cloudConfig)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String pathtemp = Normalizer.normalize(objectStorage.getFilePath(), Normalizer.Form.NFKC);
        // The thumbnail key is "thumbnailDir/" plus the family-relative path plus "_thumb", so
        // "docs/a.jpg" reads "thumbnailDir/docs/a.jpg_thumb".
        String filePath = "thumbnailDir" + File.separator + pathtemp + "_thumb";
        if (pathtemp.startsWith(File.separator)) {
            filePath = "thumbnailDir" + pathtemp + "_thumb";
        }
        GetObject.getS3ObjectData(cloudConfig, filePath, objectStorage.getLocalPath(), callback);
    }

    /**
     * Returns filePath unchanged unless an object with exactly that key exists; in that case it
     * returns a free "(n)" variant in the same folder. The same listing supplies the list of names
     * already taken.
     */
    private String resolveUniquePath(String filePath) {
        String resolvedFilePath = filePath;

        // 解析url
        JSONObject fileObject = parsePathToJson(filePath);
        String fatherFolder = JsonUtil.getParameter(fileObject, "fatherFolder");
        String fileName = JsonUtil.getParameter(fileObject, "fileName");
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFKC);
        String type = JsonUtil.getParameter(fileObject, "type");

        // 获取子目录
        Map<String, String> parameterMap = new HashMap<>();
        // A trailing "(...)" is cut from the name so that the prefix also lists earlier numbered
        // copies: for "a(2).txt" the prefix ends in "a", which matches "a.txt", "a(1).txt" and so
        // on. generateUniqueName receives the shortened name.
        if (fileName.lastIndexOf("(") >= 0 && fileName.lastIndexOf(")") >= 0 && fileName.lastIndexOf("(") < fileName.lastIndexOf(")")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("("));
        }
        parameterMap.put("prefix", fatherFolder + fileName);

        ListResponse objectListResult = ListObject.listS3Object(cloudConfig, parameterMap);
        List<S3StorageModel> cloudObjectList = objectListResult.getStorageObjectList();
        List<String> cloudPathList = new ArrayList<>();
        // When the listing returns no list, the path is returned unchanged.
        if (cloudObjectList != null) {
            boolean flag = false;
            for (S3StorageModel obj : cloudObjectList) {
                cloudPathList.add(obj.getCloudPath());
                // Only an exact key match counts as a clash; the other keys under the prefix serve
                // only as taken names.
                if (obj.getCloudPath().equals(filePath)) {
                    flag = true;
                }
            }
            if (flag) {
                // Example: with "fam/docs/a.txt" and "fam/docs/a(1).txt" stored, a request for
                // "fam/docs/a.txt" gets "fam/docs/a(2).txt".
                resolvedFilePath = generateUniqueName(fileName, cloudPathList, fatherFolder, type);
            }
        }
        return resolvedFilePath;
    }

    /**
     * True only when the prefix listing contains the exact key. For example, "fam/docs" with only
     * "fam/docs/a.txt" stored gives false, and so does a listing without a list.
     */
    private boolean objectExists(String filePath) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("prefix", filePath);
        ListResponse objectListResult = ListObject.listS3Object(cloudConfig, parameterMap);
        List<S3StorageModel> cloudObjectList = objectListResult.getStorageObjectList();
        if (cloudObjectList != null) {
            for (S3StorageModel obj : cloudObjectList) {
                if (obj.getCloudPath().equals(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits a key into fatherFolder (everything up to the name), fileName (the last segment
     * without its extension) and type (the extension with its dot, or empty). Example:
     * "fam/docs/a.txt" gives "fam/docs/", "a" and ".txt".
     */
    private static JSONObject parsePathToJson(String fileUrl) {
        JSONObject fileStruct = new JSONObject();
        int slash = fileUrl.lastIndexOf("/");
        int dot = fileUrl.lastIndexOf(".");

        try {
            int point;
            if (slash > 0) {
                // A dot before the last slash belongs to a folder name, so the name runs to the
                // end. For example, "fam/v1.2/readme" gives name "readme" and an empty type; a
                // path with no dot is handled the same way.
                point = dot < slash ? fileUrl.length() : dot;
                String fileName = fileUrl.substring(slash + 1, point);
                fileStruct.put("fatherFolder", fileUrl.substring(0, fileUrl.lastIndexOf(fileName)));
                fileStruct.put("fileName", fileName);
                fileStruct.put("type", fileUrl.substring(fileUrl.lastIndexOf(fileName) + fileName.length(), fileUrl.length()));
            } else {
                // Keys with no slash, or with only a leading one, take this branch, where the name
                // runs from the start up to the last dot.
                point = dot == -1 ? fileUrl.length() : dot;
                String fileName = fileUrl.substring(0, point);
                fileStruct.put("fatherFolder", fileUrl.substring(0, fileUrl.lastIndexOf(fileName)));
                fileStruct.put("fileName", fileName);
                fileStruct.put("type", fileUrl.substring(fileUrl.lastIndexOf(fileName) + fileName.length(), fileUrl.length() - 1));
            }
        } catch (JSONException e) {
            // On a JSON error, the partly filled object is returned after logging.
            Logger.error(logTag, "get file Struct jsonException");
        }

        return fileStruct;
    }

    /**
     * Returns the first folder + name + type that is not in existingNames, counting i upward from
     * 1. If no candidate is free, the unchanged combination is returned.
     */
    private static String generateUniqueName(String fileName, List<String> existingNames, String tidyCloudPath, String type) {
        String newFileName = tidyCloudPath + fileName + type;
        int left = fileName.lastIndexOf("(");
        int right = fileName.lastIndexOf(")");
        String newName = newFileName;
        // A "(...)" group is found from the last "(" and the last ")", and only when the ")" comes
        // after the "(".
        boolean match = (left != -1 && right != -1 && right > left);
        if (match) {
            String number = fileName.substring(left + 1, right);
            boolean isNum = true;
            // The group counts as numeric only if every character between the brackets is a digit.
            for (int i = number.length() - 1; i >= 0; i--) {
                if (!Character.isDigit(number.charAt(i))) {
                    isNum = false;
                    break;
                }
            }
            if (isNum) {
                for (int i = 1; i < Integer.MAX_VALUE; i++) {
                    // For a numeric group, each occurrence of those digits in the name is replaced
                    // by i. "a(3)" with "dir/a(1).txt" taken gives "dir/a(2).txt".
                    String name = fileName.replace(number, String.valueOf(i));
                    if (!existingNames.contains(tidyCloudPath + name + type)) {
                        newName = tidyCloudPath + name + type;
                        break;
                    }
                }
            } else {
                for (int i = 1; i < Integer.MAX_VALUE; i++) {
                    // A non-numeric group such as "a(x)" is kept, and a new "(i)" is appended to
                    // give "a(x)(1)".
                    String name = fileName + "(" + i + ")";
                    if (!existingNames.contains(tidyCloudPath + name + type)) {
                        newName = tidyCloudPath + name + type;
                        break;
                    }
                }
            }
        } else {
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                // Names without a group get "(i)" appended: "a" becomes "a(1)", or "a(2)" if that
                // is taken.
                String name = fileName + "(" + i + ")";
                if (!existingNames.contains(tidyCloudPath + name + type)) {
                    newName = tidyCloudPath + name + type;
                    break;
                }
            }
        }
        return newName;
    }

    /**
     * handle() forwards a new response carrying the success flag of the response it received. Only
     * exception() passes the original result through.
     */
    private static final class ResponseForwardCallback implements Callback<StorageResponse> {
        /**
         * Receives the rebuilt responses and the unchanged exceptions.
         */
        private Callback<StorageResponse> delegate;

        @Override
        public final void handle(final StorageResponse response) {
            StorageResponse res = new StorageResponse();
            res.setSucess(response.isSucess());
            delegate.handle(res);
        }

        @Override
        public final void exception(final ActionException ex) {
            delegate.exception(ex);
        }

        public ResponseForwardCallback(final Callback<StorageResponse> delegate) {
            this.delegate = delegate;
        }
    }

    /**
     * Logs the result of one per-item copy or move, tagged with its path, so this background work
     * inside a folder operation never reaches the caller's callback.
     */
    private static final class PathLogCallback implements Callback<StorageResponse> {
        @Override
        public final void handle(final StorageResponse response) {
            Logger.info(logTag, "common callback:" + cloudPath + " " + response.isSucess());
        }

        @Override
        public final void exception(final ActionException ex) {
            Logger.info(logTag, "common callback:" + cloudPath + " " + ex.getErrorMessage());
        }

        public PathLogCallback(final String cloudPath) {
            this.cloudPath = cloudPath;
        }

        /**
         * The path written into both log lines.
         */
        private String cloudPath;
    }
}
