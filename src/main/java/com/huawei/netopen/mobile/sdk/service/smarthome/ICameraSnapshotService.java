/*
 * Asynchronous contract for camera snapshot files kept in cloud storage: listing, deleting,
 * fetching an icon, downloading, and reading or setting where snapshots are stored locally. Every
 * method returns void, reports through a Callback and takes the camera id first.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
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

import java.util.List;

/**
 * 摄像头抓拍文件服务（云存储中的抓拍图片及其本地存放路径）。
 */
public interface ICameraSnapshotService {

    void getSnapshotFileList(String cid, HwObjectListing hwobject, Callback<List<SnapshotFile>> callback);

    void deleteSnapshotFile(String cid, SnapshotFile snapshotFile, Callback<SnapshotResult> callback);

    void getFileIcon(String cid, SnapshotFile snapshotFile, Callback<SnapshotIconFile> callback);

    /**
     * The callback type is DownloadFileProgress, which holds a status, an int progress and a speed
     * string, so download state reaches the caller through the callback rather than a return
     * value.
     */
    void downloadSnapshotFile(String cid, DownloadSnapshotFileParam snapshotParam,
            Callback<DownloadFileProgress> callback);

    void getLocalSnapshotStoragePath(String cid, GetLocalSnapshotStoragePathParam param,
            Callback<List<LocalSnapshotStoragePathInfo>> paramCallB);

    /**
     * Counterpart of getLocalSnapshotStoragePath, which answers with a list of
     * LocalSnapshotStoragePathInfo for the same camera id.
     */
    void setLocalSnapshotStoragePath(String cid, SetLocalSnapshotStoragePathParam param,
            Callback<SetLocalSnapshotStoragePathResult> paramCallB);
}
