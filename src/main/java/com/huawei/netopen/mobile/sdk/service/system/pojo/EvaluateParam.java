/*
 * Request values for an evaluation: the ID of the feedback being rated and the EvaluateType given,
 * both null until their setters are called.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

public class EvaluateParam {
    private String feedbackId;

    private EvaluateType evaluateType;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public EvaluateType getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(EvaluateType evaluateType) {
        this.evaluateType = evaluateType;
    }
}
