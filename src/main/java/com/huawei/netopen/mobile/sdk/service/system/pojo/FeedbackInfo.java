/*
 * Input for one feedback submission: a free-text description, contact email and phone, URLs of a
 * log file and a screenshot, a UserFeedbackCategory, and the uploadOntLog flag. Plain bean with no
 * validation, so the strings and category stay null until set.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedbackCategory;

/**
 * @description 用户反馈解决问题信息封装
 */
public class FeedbackInfo {
    private String description;

    private String email;

    private String logFileUrl;

    private String screenshotFileUrl;

    private String phone;

    private UserFeedbackCategory feedbackCategory;

    /**
     * A primitive, so an unset value reads as false rather than null, unlike every other field
     * here.
     */
    private boolean uploadOntLog;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogFileUrl() {
        return logFileUrl;
    }

    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
    }

    public String getScreenshotFileUrl() {
        return screenshotFileUrl;
    }

    public void setScreenshotFileUrl(String screenshotFileUrl) {
        this.screenshotFileUrl = screenshotFileUrl;
    }

    public boolean isUploadOntLog() {
        return uploadOntLog;
    }

    public void setUploadOntLog(boolean uploadOntLog) {
        this.uploadOntLog = uploadOntLog;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public UserFeedbackCategory getFeedbackCategory() {
        return feedbackCategory;
    }

    public void setFeedbackCategory(UserFeedbackCategory feedbackCategory) {
        this.feedbackCategory = feedbackCategory;
    }
}
