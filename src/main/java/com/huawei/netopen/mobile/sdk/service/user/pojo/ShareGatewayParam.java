/*
 * Bundles a gateway-share request: the ShareGatewayAccount entries to invite, the one AccountType
 * they all share, and the SendType channel for the invitation. The setter stores the list itself
 * rather than a copy, so later changes by the caller show through the getter.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import java.util.List;

/**
 * Parameters of sharing a gateway with other accounts.
 */
public class ShareGatewayParam {

    /**
     * Accounts invited
     */
    private List<ShareGatewayAccount> accountInfoList;

    /**
     * Type of the accounts
     */
    private AccountType accountType;

    /**
     * Where the invitation is sent
     */
    private SendType sendType;

    public List<ShareGatewayAccount> getAccountInfoList() {
        return accountInfoList;
    }

    public void setAccountInfoList(List<ShareGatewayAccount> accountInfoList) {
        this.accountInfoList = accountInfoList;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public SendType getSendType() {
        return sendType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }
}
