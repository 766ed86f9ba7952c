/*
 * Download request naming the snapshot by id and the local destination in targetUrl; both are
 * plain strings stored without checks.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Snapshot to download and the local file to write it to.
 */
public class DownloadSnapshotFileParam {
    private String snapshotId;

    private String targetUrl;

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
