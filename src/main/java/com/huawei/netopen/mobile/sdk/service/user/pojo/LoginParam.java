/*
 * Holds the account and password given for a login, kept as plain strings exactly as set.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Login parameters.
 */
public class LoginParam {

    /**
     * Account
     */
    private String account;

    /**
     * Password
     */
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
