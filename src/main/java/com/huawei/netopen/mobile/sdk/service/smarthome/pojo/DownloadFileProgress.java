/*
 * Progress report for a snapshot download: whether it is running or stopped, an int progress and a
 * speed kept as preformatted text. progress is 0 and status null until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * State, progress and speed of a snapshot file download.
 */
public class DownloadFileProgress {
    private DownloadStatus status;

    private int progress;

    private String speed;

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Whether the download is running or has stopped.
     */
    public enum DownloadStatus {
        DOWNLOADING, STOPPED
    }
}
