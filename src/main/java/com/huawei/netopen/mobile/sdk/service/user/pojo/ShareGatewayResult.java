/*
 * Extends the shared result type with two lists of ShareGatewayAccountResult, one for accounts
 * invited and one for those that failed, each entry naming its account. Either list stays null
 * until its setter is called, so a reader must allow for null before iterating.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

import java.util.List;

/**
 * Result of sharing a gateway: the accounts invited and the accounts that failed.
 */
public class ShareGatewayResult extends BaseResult {

    /**
     * Accounts invited
     */
    private List<ShareGatewayAccountResult> successList;

    /**
     * Accounts that could not be invited
     */
    private List<ShareGatewayAccountResult> failList;

    public List<ShareGatewayAccountResult> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<ShareGatewayAccountResult> successList) {
        this.successList = successList;
    }

    public List<ShareGatewayAccountResult> getFailList() {
        return failList;
    }

    public void setFailList(List<ShareGatewayAccountResult> failList) {
        this.failList = failList;
    }
}
