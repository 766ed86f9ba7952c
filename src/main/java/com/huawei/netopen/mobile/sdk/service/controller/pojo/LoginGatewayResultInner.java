/*
 * Extends LoginGatewayResult with a local token string and its LocalTokenManager token type. Each
 * one is a public field and also has a getter and setter pair, so callers can reach it either way.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.LocalTokenManager;

/**
 * <登陆网关默认结果类>
 * 
 */
public class LoginGatewayResultInner extends LoginGatewayResult {

    /**
     * 本地令牌
     */
    public String localToken;

    /**
     * 本地令牌类型
     */
    public LocalTokenManager.LocalTokenType localTokenType;

    public String getLocalToken() {
        return this.localToken;
    }

    public void setLocalToken(final String localToken) {
        this.localToken = localToken;
    }

    public LocalTokenManager.LocalTokenType getLocalTokenType() {
        return this.localTokenType;
    }

    public void setLocalTokenType(final LocalTokenManager.LocalTokenType localTokenType) {
        this.localTokenType = localTokenType;
    }

}
