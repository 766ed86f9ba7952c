/*
 * Request wrapping per-camera path entries, each a LocalSnapshotStoragePathInfo pairing a serial
 * number with a path.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import java.util.List;

/**
 * Local snapshot storage paths to save, one per camera.
 */
public class SetLocalSnapshotStoragePathParam {
    /**
     * Kept by reference, so changes to the caller's list after set are seen here; null until set.
     */
    private List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfoList;

    public List<LocalSnapshotStoragePathInfo> getLocalSnapshotStoragePathInfoList() {
        return localSnapshotStoragePathInfoList;
    }

    public void setLocalSnapshotStoragePathInfoList(
            List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfoList) {
        this.localSnapshotStoragePathInfoList = localSnapshotStoragePathInfoList;
    }
}
