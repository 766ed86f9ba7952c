/*
 * Holds the accounts to remove from a shared gateway as a list of account strings, stored and
 * returned exactly as given.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import java.util.List;

/**
 * Parameters of removing members from a shared gateway.
 */
public class UnshareGatewayParam {

    /**
     * Accounts removed
     */
    private List<String> accountList;

    public List<String> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
    }
}
