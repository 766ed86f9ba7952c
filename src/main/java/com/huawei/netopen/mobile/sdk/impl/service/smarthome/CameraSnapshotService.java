/*
 * Implements the camera snapshot service on top of a pluggable cloud storage driver: it lists,
 * deletes, thumbnails and downloads snapshots, and keeps a local snapshot folder per device in
 * shared preferences. Each public method checks SDK initialisation first (except
 * getLocalSnapshotStoragePath) and validates its arguments, reporting string error codes through
 * the callback instead of throwing. Delete, icon and download also require the gateway id to equal
 * the stored "mac" preference. Remote work runs through ThreadUtils.execute, then
 * StorageUtil.initCloudInfo("CLOUD_APP") and StorageConfigUtil.getStorageService. Nested callback
 * classes turn driver results into the pojo types callers receive, with the cloud type string
 * choosing the decoding path.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotIconFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stateless apart from the log tag, so one instance can serve concurrent calls; all per-request
 * data lives in the anonymous runnables and callback objects created per call.
 */
public class CameraSnapshotService implements ICameraSnapshotService {
    /**
     * Package-visible so the static nested task and callback classes can log under the same tag.
     */
    static final String logTag = CameraSnapshotService.class.getName();

    /**
     * 获取截图文件列表
     *
     * @param cid      网关标识
     * @param hwobject 截图获取信息
     * @param callback 回调函数
     */
    @Override
    public void getSnapshotFileList(final String cid, HwObjectListing hwobject,
            final Callback<List<SnapshotFile>> callback) {
        // Init guard runs before argument checks, so an uninitialised SDK reports -9 even when the
        // arguments are also invalid.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // A limit of zero passes this check; only negative limits are rejected. The fromIndex
        // value is validated later, after the cloud type is known.
        boolean hasEmpty = (StringUtils.isEmpty(cid) || hwobject == null
                || StringUtils.isEmpty(hwobject.getDeviceSn()) || hwobject.getLimit() < 0);

        if (hasEmpty) {
            callback.exception(new ActionException("-5"));
        } else {
            // The task carries only the listing and callback; cid is used for validation here and
            // is not forwarded to storage.
            SnapshotListTask task = new SnapshotListTask(hwobject, callback);
            ThreadUtils.execute(task);
        }
    }

    /**
     * 删除截图文件
     *
     * @param cid          网关标识
     * @param snapshotFile 文件
     * @param callback     回调函数
     */
    @Override
    public void deleteSnapshotFile(String cid, final SnapshotFile snapshotFile, Callback<SnapshotResult> callback) {
        // Same init guard as the other remote operations; it must precede any dereference of
        // snapshotFile.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Checks the callback and the file object for null before any getter on snapshotFile is
        // called below.
        Object[] dealObjects = {callback, snapshotFile};
        boolean dealFlag = false;
        for (int i = 0; i < dealObjects.length; i++) {
            if (dealObjects[i] == null) {
                dealFlag = true;
                break;
            }
        }

        if (dealFlag) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Snapshot id, gateway id and device serial must all be non-empty; the first empty one
        // stops the scan and yields -5.
        boolean isEmpty = false;
        String[] strs = {snapshotFile.getSnapshotId(), cid, snapshotFile.getDeviceSn()};
        for (int i = 0; i < 3; i++) {
            if (StringUtils.isEmpty(strs[i])) {
                isEmpty = true;
                break;
            }
        }
        // Order matters: empty fields give -5 before the gateway comparison, and a gateway id that
        // differs from the stored "mac" value gives 016 without touching storage.
        if (isEmpty) {
            callback.exception(new ActionException("-5"));
        } else if (cid.equals(BaseSharedPreferences.getString("mac"))) {
            // Deletion runs off the caller's thread, so the result or error arrives on a worker
            // thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The snapshot id is used as the object path and the device serial as the root
                    // path, matching how listing fills SnapshotFile.
                    final ObjectStorage objectStorage = new ObjectStorage();
                    objectStorage.setFilePath(snapshotFile.getSnapshotId());
                    objectStorage.setRootPath(snapshotFile.getDeviceSn());
                    // The driver is resolved per call; if it cannot be obtained, the caller sees
                    // -12 and the original exception is only logged.
                    StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
                        @Override
                        public void handle(IStorageDriverService iStorageDriverService) {
                            // DeleteCallback wraps the raw storage result into a SnapshotResult
                            // for the caller.
                            iStorageDriverService.deleteObject(objectStorage, new DeleteCallback(callback));
                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.error(logTag, "storage reflect fail");
                            callback.exception(new ActionException("-12"));
                        }
                    });

                }
            });
        } else {
            callback.exception(new ActionException("016"));
        }
    }



    /**
     * 获取图片ICON
     *
     * @param cid          网关标识
     * @param snapshotFile 被请求的文件
     * @param callback     回调函数，返回图标文件
     */
    @Override
    public void getFileIcon(String cid, final SnapshotFile snapshotFile, final Callback<SnapshotIconFile> callback) {
        // Init guard, then null and empty checks, then the gateway comparison, the same order as
        // the other remote methods.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // The file name is required here, unlike delete, because it forms the local icon file
        // name.
        boolean isEmpyt = StringUtils.isEmpty(cid) || snapshotFile == null
                || StringUtils.isEmpty(snapshotFile.getSnapshotId()) || StringUtils.isEmpty(
                snapshotFile.getFileName()) || StringUtils.isEmpty(snapshotFile.getDeviceSn());
        if (isEmpyt) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Mismatched gateway id reports 016 synchronously; only a matching id starts background
        // work.
        if (!cid.equals(BaseSharedPreferences.getString("mac"))) {
            callback.exception(new ActionException("016"));
        } else {
            // All file system work and the download run on a worker thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final ObjectStorage objectStorage = new ObjectStorage();
                    objectStorage.setFilePath(snapshotFile.getSnapshotId());
                    // Icons are cached in the SDK download folder obtained from the application
                    // context.
                    String destPath = FileUtil.getDownloadPath(MobileSDKInitalCache.getInstance().getCtx());

                    File destFile = new File(destPath);
                    // A failed mkdirs is only logged; the later containment check or the driver
                    // reports the actual failure.
                    if (!destFile.exists() && !destFile.mkdirs()) {
                        Logger.error(logTag, "mkdirs failed.");
                    }
                    // Local name is the download path plus "icon_" plus the snapshot file name, so
                    // the name must not escape the folder; see the check below.
                    objectStorage.setLocalPath(destPath + "icon_" + snapshotFile.getFileName());
                    objectStorage.setRootPath(snapshotFile.getDeviceSn());
                    // Built from the stored local path so the containment check tests exactly the
                    // path the driver will write.
                    File localFile = new File(objectStorage.getLocalPath());
                    // Rejects names whose canonical form leaves the download folder, for example a
                    // file name containing "../" segments, reporting -5.
                    if (!isInsideFolder(destFile, localFile)) {
                        Logger.error(logTag, "icon path is outside of download folder.");
                        callback.exception(new ActionException("-5"));
                        return;
                    }
                    // 先删除本地缓存的文件
                    if (localFile.exists() && !localFile.delete()) {
                        Logger.error(logTag, "delete file failed.");
                    }
                    // Runs after the old icon is removed so the driver writes a fresh copy at the
                    // same local path.
                    StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
                        @Override
                        public void handle(IStorageDriverService iStorageDriverService) {
                            // SnapshotIconCallback converts the result into a bitmap depending on
                            // the cloud type.
                            iStorageDriverService.getFileIcon(objectStorage, new SnapshotIconCallback(callback));
                        }

                        @Override
                        public void exception(ActionException e) {
                            // Logs the driver lookup error code and message, but the caller
                            // receives -12 instead of the original exception.
                            Logger.error(logTag, "storage reflect fail :" + e.getErrorCode() + ":" + e.getErrorMessage());
                            callback.exception(new ActionException("-12"));
                        }
                    });
                }
            });
        }
    }

    /**
     * 下载文件
     *
     * @param cid           网关标识
     * @param snapshotParam 下载文件相关参数
     * @param callback      下载进度回调函数
     */
    @Override
    public void downloadSnapshotFile(String cid, final DownloadSnapshotFileParam snapshotParam,
            final Callback<DownloadFileProgress> callback) {
        // Same init guard as the other remote operations.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Requires a target path and a snapshot id; the device serial is not checked or sent for
        // downloads.
        boolean isEmpyt = StringUtils.isEmpty(cid) || snapshotParam == null
                || StringUtils.isEmpty(snapshotParam.getTargetUrl())
                || StringUtils.isEmpty(snapshotParam.getSnapshotId());
        if (isEmpyt) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Gateway id must match the stored "mac" preference or the call fails with 016.
        if (!cid.equals(BaseSharedPreferences.getString("mac"))) {
            callback.exception(new ActionException("016"));
        } else {
            // 建立目标文件
            File targetFile = new File(snapshotParam.getTargetUrl());
            // The target file is prepared on the caller's thread: an existing directory is
            // rejected with -5, a missing file is created, and an IOException while creating it
            // also gives -5.
            if (targetFile.exists()) {
                if (targetFile.isDirectory()) {
                    callback.exception(new ActionException("-5"));
                    return;
                }
            } else {
                // A false return from createNewFile is only logged and the download continues.
                try {
                    if (!targetFile.createNewFile()) {
                        Logger.error(logTag, "create new file failed.");
                    }
                } catch (IOException fileError) {
                    callback.exception(new ActionException("-5"));
                    return;
                }
            }

            // Cloud config lookup and the transfer happen on a worker thread, so progress
            // callbacks arrive there.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Config is fetched first because the snapshot id format depends on the cloud
                    // type.
                    StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                        @Override
                        public void handle(CloudConfig cloudConfig) {
                            // For cloud type "wo" the snapshot id must parse as a long; anything
                            // else reports -5 and no transfer starts.
                            if (isInvalidWoFileId(cloudConfig, snapshotParam.getSnapshotId())) {
                                callback.exception(new ActionException("-5"));
                            } else {
                                // The snapshot id is the remote object path and the caller's
                                // target path is the local destination.
                                final ObjectStorage objectStorage = new ObjectStorage();
                                objectStorage.setFilePath(snapshotParam.getSnapshotId());
                                objectStorage.setLocalPath(snapshotParam.getTargetUrl());

                                // 先删除本地缓存的文件
                                File localFile = new File(objectStorage.getLocalPath());
                                // Removes whatever is at the target path, including the file
                                // created earlier, so the driver writes from scratch; a failed
                                // delete is only logged.
                                if (localFile.exists() && !localFile.delete()) {
                                    Logger.error(logTag, "delete file failed.");
                                }
                                // Captured before the driver is requested, so the speed below
                                // includes driver lookup time.
                                final long startTime = Calendar.getInstance().getTimeInMillis();

                                // Driver lookup failure is reported as -12, as in delete and icon.
                                StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
                                    @Override
                                    public void handle(IStorageDriverService iStorageDriverService) {

                                        // The driver may call handle repeatedly; each call
                                        // produces one progress report for the caller.
                                        iStorageDriverService.getObject(objectStorage, new Callback<StorageReqResult>() {
                                            @Override
                                            public void handle(StorageReqResult storageReqResult) {
                                                // Elapsed time is measured from startTime on each
                                                // callback, so the speed is an average since the
                                                // transfer began.
                                                long nowTime = Calendar.getInstance().getTimeInMillis();
                                                DownloadFileProgress progress = new DownloadFileProgress();
                                                progress.setProgress(storageReqResult.getProcess());
                                                // Speed is the reported value times 1000 divided by
                                                // 1024 times elapsed milliseconds, in long integer
                                                // arithmetic; for example 204800 after 2000 ms gives
                                                // 204800000 / 2048000 = 100.
                                                progress.setSpeed(String.valueOf(
                                                        1000 * Long.valueOf(storageReqResult.getSpeed()) / (
                                                                1024 * (nowTime - startTime))));
                                                // Exactly 100 percent marks the transfer STOPPED;
                                                // any other value, including values above 100, is
                                                // reported as DOWNLOADING.
                                                if (storageReqResult.getProcess() != 100) {
                                                    progress.setStatus(DownloadFileProgress.DownloadStatus.DOWNLOADING);
                                                } else {
                                                    progress.setStatus(DownloadFileProgress.DownloadStatus.STOPPED);
                                                }
                                                callback.handle(progress);
                                            }

                                            @Override
                                            public void exception(ActionException e) {
                                                // Transfer errors are forwarded unchanged, unlike
                                                // driver lookup errors, which become -12.
                                                callback.exception(e);
                                            }
                                        });
                                    }


                                    @Override
                                    public void exception(ActionException e) {
                                        Logger.error(logTag, "storage reflect fail");
                                        callback.exception(new ActionException("-12"));
                                    }
                                });
                            }
                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.error(logTag, "initCloudInfo exception");
                            // Config errors are forwarded unchanged after logging.
                            callback.exception(e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and, where the file system
     * allows, symbolic links.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator prevents sibling matches: base "/data/dl" gives prefix
            // "/data/dl/", so "/data/dl2/x" is rejected while "/data/dl/icon_a.jpg" is accepted.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The folder itself never matches, because its canonical path lacks the trailing
            // separator.
            return target.startsWith(prefix);
        } catch (IOException e) {
            // Any failure to resolve either path counts as outside, so the caller reports -5.
            return false;
        }
    }

    /**
     * Returns true only when the cloud type is "wo" and the value does not parse as a long; for
     * other cloud types every value is accepted.
     */
    static boolean isInvalidWoFileId(CloudConfig cloudConfig, String value) {
        if (cloudConfig.getCloudtype().equals("wo")) {
            try {
                // The parsed number is only logged; the result depends solely on whether parsing
                // succeeds, so "12345" is valid and "12a" is not.
                long tmp = Long.valueOf(value);
                Logger.info(logTag, "wo fileId is" + tmp);
            } catch (NumberFormatException e) {

                return true;
            }
        }
        return false;
    }

    /**
     * 获取本地截图存放路径
     *
     * @param cid        网关标识
     * @param param      设备列表参数
     * @param paramCallB 回调函数
     */
    @Override
    public void getLocalSnapshotStoragePath(String cid, GetLocalSnapshotStoragePathParam param,
            Callback<List<LocalSnapshotStoragePathInfo>> paramCallB) {
        // Only the device list is checked; cid is not used and no init check is made, so the
        // result is delivered synchronously on the caller's thread.
        if (param == null || param.getDeviceList() == null || param.getDeviceList().isEmpty()) {
            paramCallB.exception(new ActionException("-5"));
        } else {
            List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfoList = new ArrayList<>();
            // One entry per listed serial in list order; a serial listed twice yields two
            // identical entries.
            for (String deviceSn : param.getDeviceList()) {
                // The stored value under "camera_cache" / "storagePath-" plus serial, written by
                // setLocalSnapshotStoragePath, is passed to FileUtil.getCameraPath together with
                // the context and serial to produce the returned path.
                String localSnapshotStoragePath = FileUtil.getCameraPath(
                        MobileSDKInitalCache.getInstance().getCtx(), deviceSn, BaseSharedPreferences.getStringByName(
                                "camera_cache", "storagePath-" + deviceSn));
                LocalSnapshotStoragePathInfo info = new LocalSnapshotStoragePathInfo();
                info.setDeviceSn(deviceSn);
                info.setLocalSnapshotStoragePath(localSnapshotStoragePath);
                localSnapshotStoragePathInfoList.add(info);
            }
            paramCallB.handle(localSnapshotStoragePathInfoList);
        }
    }

    /**
     * 设置本地截图存放路径
     *
     * @param cid        网关标识
     * @param param      存放路径列表参数
     * @param paramCallB 回调函数
     */
    @Override
    public void setLocalSnapshotStoragePath(String cid, SetLocalSnapshotStoragePathParam param,
            Callback<SetLocalSnapshotStoragePathResult> paramCallB) {
        // Unlike the getter, the setter requires initialisation and reports -9 otherwise.
        if (MobileSDKInitalCache.hasCalledInitMethod()) {
            if (param == null || param.getLocalSnapshotStoragePathInfoList() == null || param.getLocalSnapshotStoragePathInfoList()
                .isEmpty()) {
                paramCallB.exception(new ActionException("-5"));
            } else {
                // Entries are written in list order, so for a repeated serial the last path wins.
                for (LocalSnapshotStoragePathInfo info : param.getLocalSnapshotStoragePathInfoList()) {
                    String deviceSn = info.getDeviceSn();
                    String localSnapshotStoragePath = info.getLocalSnapshotStoragePath();
                    // The key format must stay identical to the one read in
                    // getLocalSnapshotStoragePath.
                    BaseSharedPreferences.setStringByName("camera_cache", "storagePath-" + deviceSn,
                            localSnapshotStoragePath);
                }
                // Success is reported as soon as all values are written; the paths themselves are
                // not checked.
                SetLocalSnapshotStoragePathResult result = new SetLocalSnapshotStoragePathResult();
                result.setSuccess(true);
                paramCallB.handle(result);
            }
        } else {
            paramCallB.exception(new ActionException("-9"));
        }
    }

    /**
     * Background job for getSnapshotFileList: validates fromIndex against the cloud type, then
     * lists the device folder through the storage driver.
     */
    static final class SnapshotListTask implements Runnable {

        Callback<List<SnapshotFile>> callback;

        HwObjectListing listing;

        public SnapshotListTask(HwObjectListing listing, Callback<List<SnapshotFile>> callback) {
            this.listing = listing;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Config is needed first because the fromIndex rule depends on the cloud type.
            StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                @Override
                public void handle(CloudConfig cloudConfig) {
                    // For every cloud type except "oceanstor_s3", fromIndex must parse as a long;
                    // otherwise the caller receives -5 and no listing is requested.
                    if (!cloudConfig.getCloudtype().equals("oceanstor_s3")) {
                        try {
                            long tmp = Long.valueOf(listing.getFromIndex());
                            Logger.info(logTag, "wo fileId is" + tmp);
                        } catch (NumberFormatException e) {
                            callback.exception(new ActionException("-5"));
                            return;
                        }
                    }
                    final ObjectListing objectListing = new ObjectListing();

                    // Snapshots of a device are listed under "webCam/" plus its serial; fromIndex
                    // and limit pass through unchanged.
                    objectListing.setFilePath("webCam/" + listing.getDeviceSn());
                    objectListing.setFromIndex(listing.getFromIndex());
                    objectListing.setLimit(listing.getLimit());

                    StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
                        @Override
                        public void handle(IStorageDriverService iStorageDriverService) {
                            iStorageDriverService.listObject(objectListing, new SnapshotListCallback(callback));
                        }

                        @Override
                        public void exception(ActionException e) {
                            // Driver lookup errors are forwarded unchanged here, unlike the other
                            // operations, which replace them with -12.
                            callback.exception(e);
                        }
                    });
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }
    }

    /**
     * Raw driver callback for listing; it fetches the cloud config again so it can set the
     * streaming flag on each result.
     */
    static final class SnapshotListCallback implements Callback {

        Callback<List<SnapshotFile>> callback;

        public SnapshotListCallback(Callback<List<SnapshotFile>> callback) {
            this.callback = callback;
        }

        @Override
        public void handle(Object obj) {
            // Assumes the driver delivers a StorageReqListResult; another type would fail the cast
            // with ClassCastException.
            final StorageReqListResult result = (StorageReqListResult) obj;
            StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                @Override
                public void handle(CloudConfig cloudConfig) {
                    // Each storage object becomes one SnapshotFile, keeping the driver's order.
                    List<StorageObject> storageObjectList = result.getStorageObjectList();
                    if (storageObjectList != null) {

                        List<SnapshotFile> tmpList = new ArrayList<SnapshotFile>();
                        for (StorageObject obj : storageObjectList) {
                            SnapshotFile file = new SnapshotFile();
                            // The cloud path becomes the snapshot id that delete, icon and
                            // download later send back as the object path.
                            file.setSnapshotId(obj.getCloudPath());
                            file.setFileName(obj.getName());
                            file.setUrl(obj.getUrl());
                            file.setCreatedTimestamp(obj.getCreatedTimestamp());
                            file.setSize(obj.getSize());
                            // Streaming is marked supported by default and switched off only for
                            // cloud type "wo".
                            file.setSupportStream(true);
                            if (cloudConfig.getCloudtype().equals("wo")) {
                                file.setSupportStream(false);
                            }
                            // The object's folder path becomes the device serial used as root path
                            // by delete and icon.
                            file.setDeviceSn(obj.getFoldPath());
                            tmpList.add(file);
                        }
                        callback.handle(tmpList);
                    }
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }

        @Override
        public void exception(ActionException e) {
            callback.exception(e);
        }
    }

    /**
     * Translates a delete result into a SnapshotResult carrying only the driver's success flag.
     */
    private static final class DeleteCallback implements Callback {

        private Callback<SnapshotResult> callback;

        public DeleteCallback(Callback<SnapshotResult> callback) {
            this.callback = callback;
        }

        @Override
        public void handle(Object obj) {
            // Cast assumes the driver passes a StorageReqResult.
            StorageReqResult result = (StorageReqResult) obj;
            SnapshotResult snapshotResult = new SnapshotResult();
            snapshotResult.setSuccess(result.isSucess());
            callback.handle(snapshotResult);
        }

        @Override
        public void exception(ActionException e) {
            callback.exception(e);
        }
    }



    /**
     * Turns an icon result into a bitmap, using the cloud type to decide where the image data
     * lives.
     */
    static final class SnapshotIconCallback implements Callback {

        Callback<SnapshotIconFile> callback;

        public SnapshotIconCallback(Callback<SnapshotIconFile> callback) {
            this.callback = callback;
        }

        @Override
        public void handle(Object obj) {
            // Kept final so the nested config callback can read it after the second config fetch.
            final StorageReqResult result = (StorageReqResult) obj;
            StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
                @Override
                public void handle(CloudConfig cloudConfig) {
                    SnapshotIconFile file = new SnapshotIconFile();
                    // For cloud type "netopen" the image arrives inline as Base64 text in the
                    // object's md5 field; an absent object or empty text leaves the bitmap unset.
                    if (cloudConfig.getCloudtype().equals("netopen")) {
                        if (result.getStorageObject() != null) {
                            String base64Data = result.getStorageObject().getMd5();

                            if (!StringUtils.isEmpty(base64Data)) {
                                // Decoded bytes go to BitmapFactory, which returns null for data
                                // it cannot decode, so callers may get a file with no bitmap.
                                byte[] bytes = Base64Util.decode(base64Data);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                file.setBitmap(bitmap);
                            }
                        }
                    } else {
                        // For other cloud types the driver has saved the icon at the local path
                        // set in getFileIcon, and the bitmap is read from that file.
                        Bitmap bitmap = BitmapFactory.decodeFile(result.getStorageObject().getLocalPath());
                        file.setBitmap(bitmap);
                    }
                    // The icon file is delivered even when no bitmap was produced.
                    callback.handle(file);
                }

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }
            });
        }

        @Override
        public void exception(ActionException e) {
            callback.exception(e);
        }
    }
}
