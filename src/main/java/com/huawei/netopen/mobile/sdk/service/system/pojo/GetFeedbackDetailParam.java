/*
 * Carries the id of the single feedback whose details are requested; the id stays null until set.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Parameters of reading one feedback.
 */
public class GetFeedbackDetailParam {

    /**
     * Feedback id
     */
    private String feedbackId;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }
}
