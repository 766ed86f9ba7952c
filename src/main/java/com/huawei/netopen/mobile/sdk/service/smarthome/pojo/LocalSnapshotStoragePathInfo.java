/*
 * Pairs one camera serial number with its local snapshot path, as the element type of the path
 * list sent by SetLocalSnapshotStoragePathParam.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Local snapshot storage path of one camera.
 */
public class LocalSnapshotStoragePathInfo {
    private String deviceSn;

    /**
     * Kept as the raw string given; the class does not check or normalize the path.
     */
    private String localSnapshotStoragePath;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getLocalSnapshotStoragePath() {
        return localSnapshotStoragePath;
    }

    public void setLocalSnapshotStoragePath(String localSnapshotStoragePath) {
        this.localSnapshotStoragePath = localSnapshotStoragePath;
    }
}
