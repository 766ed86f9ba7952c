/*
 * Holds a gateway speed test report as filled through setters, one per field. The status is a
 * typed SpeedTestStatus, while speeds, times, sizes and the fail code stay as strings as received,
 * with no parsing, units or range checks here. Every field is null until set, so a partly filled
 * report keeps nulls for any figure the source did not supply.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * State and figures of a gateway HTTP speed test.
 */
public class SpeedTestResult {
    /**
     * Null until set; each value matches a SpeedTestStatus constant name.
     */
    private SpeedTestStatus status;

    private String pppoeIp;

    private String pppoeName;

    /**
     * Speeds are stored as text, so comparing them needs parsing by the caller.
     */
    private String currentSpeed;

    private String averageSpeed;

    private String bargainSpeed;

    private String maxSpeed;

    private String startTime;

    private String endTime;

    private String totalSize;

    private String backgroundSize;

    /**
     * Kept as a string code; this class does not map it to a meaning.
     */
    private String failCode;

    public void setStatus(SpeedTestStatus status) {
        this.status = status;
    }

    public void setPppoeIp(String pppoeIp) {
        this.pppoeIp = pppoeIp;
    }

    public void setPppoeName(String pppoeName) {
        this.pppoeName = pppoeName;
    }

    public void setCurrentSpeed(String currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setBargainSpeed(String bargainSpeed) {
        this.bargainSpeed = bargainSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setBackgroundSize(String backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }
}
