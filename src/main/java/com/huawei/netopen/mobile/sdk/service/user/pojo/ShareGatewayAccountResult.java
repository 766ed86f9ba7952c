/*
 * Reports the outcome for one invited account: the account, and a reason used when it could not be
 * invited. ShareGatewayResult keeps these in its success and failure lists.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Outcome of sharing a gateway with one account.
 */
public class ShareGatewayAccountResult {

    /**
     * Account
     */
    private String account;

    /**
     * Why the account could not be invited
     */
    private String failedReason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }
}
