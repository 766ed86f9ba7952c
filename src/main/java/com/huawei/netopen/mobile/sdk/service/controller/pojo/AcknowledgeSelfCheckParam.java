/*
 * Carries the single String id that acknowledgeSelfCheckResult receives through this object.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Parameter for acknowledging a gateway self-check result.
 */
public class AcknowledgeSelfCheckParam {
    private String resultId;

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }
}
