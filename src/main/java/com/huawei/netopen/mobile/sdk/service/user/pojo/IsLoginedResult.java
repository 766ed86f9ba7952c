/*
 * Adds a LoginInfo to the common result; the field stays null until setLoginInfo is called.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of the logged-in check, with the login information when logged in.
 */
public class IsLoginedResult extends BaseResult {

    /**
     * Login information
     */
    private LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
