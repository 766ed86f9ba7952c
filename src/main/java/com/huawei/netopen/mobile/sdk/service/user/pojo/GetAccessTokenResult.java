/*
 * Adds the access token string to the common result; it stays null until setAccessToken is called.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of asking the platform for an access token.
 */
public class GetAccessTokenResult extends BaseResult {

    /**
     * Access token
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
