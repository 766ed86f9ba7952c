/*
 * Outcome of a feedback submission in two independent parts: a success flag with its failure
 * reason for the log, and the same pair for the screenshot. Flags start false and reasons start
 * null, so an unfilled result reads as two failures without reasons.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

public class FeedbackResult {
    private boolean logSuccess;
    private String logFailedReason;
    private boolean screenshotSuccess;
    private String screenshotFailedReason;

    public boolean isLogSuccess() {
        return logSuccess;
    }

    public void setLogSuccess(boolean logSuccess) {
        this.logSuccess = logSuccess;
    }

    public String getLogFailedReason() {
        return logFailedReason;
    }

    public void setLogFailedReason(String logFailedReason) {
        this.logFailedReason = logFailedReason;
    }

    public boolean isScreenshotSuccess() {
        return screenshotSuccess;
    }

    public void setScreenshotSuccess(boolean screenshotSuccess) {
        this.screenshotSuccess = screenshotSuccess;
    }

    public String getScreenshotFailedReason() {
        return screenshotFailedReason;
    }

    public void setScreenshotFailedReason(String screenshotFailedReason) {
        this.screenshotFailedReason = screenshotFailedReason;
    }

    @Override
    public String toString() {
        // Labels the flags logResult and screenshotResult rather than by their field names, and
        // wraps each reason in single quotes, so a null reason prints as 'null'.
        return "FeedbackResult{" +
                "logResult=" + logSuccess +
                ", logFailedReason='" + logFailedReason + '\'' +
                ", screenshotResult=" + screenshotSuccess +
                ", screenshotFailedReason='" + screenshotFailedReason + '\'' +
                '}';
    }
}
