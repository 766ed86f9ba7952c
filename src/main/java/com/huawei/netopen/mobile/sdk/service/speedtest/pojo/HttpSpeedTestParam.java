/*
 * Request for a gateway HTTP speed test: three URL strings and a direction, stored without checks.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * Test, report and download URLs and direction for a gateway HTTP speed test.
 */
public class HttpSpeedTestParam {
    private String testUrl;

    private String reportUrl;

    private String downloadUrl;

    /**
     * Uses SpeedTestDirection (DOWNLOAD or UPLOAD); null until set.
     */
    private SpeedTestDirection mode;

    /**
     * Accessors spell "URL" in capitals while the fields use "Url", so callers must use these
     * names, such as getTestURL.
     */
    public String getTestURL() {
        return testUrl;
    }

    public void setTestURL(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getReportURL() {
        return reportUrl;
    }

    public void setReportURL(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getDownloadURL() {
        return downloadUrl;
    }

    public void setDownloadURL(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public SpeedTestDirection getMode() {
        return mode;
    }

    public void setMode(SpeedTestDirection mode) {
        this.mode = mode;
    }
}
