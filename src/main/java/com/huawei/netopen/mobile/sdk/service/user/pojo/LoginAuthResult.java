/*
 * Adds a token and a client id to BaseResult. Both are plain mutable strings that start as null,
 * and toString prints them.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Login authentication return entity class
 *
 */
public class LoginAuthResult extends BaseResult {

    private String token;

    private String clientId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        // Only token and clientId are printed, not any field inherited from BaseResult, and a null
        // field prints as the text null.
        return "LoginAuthResult{" +
                "token='" + token + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
