/*
 * Holds the session id returned when a verification code is sent, as a plain mutable string with
 * no checks.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Verification code request: the session id of the code sent.
 */
public class VerifyCodeInfo {

    /**
     * Session id of the verification code
     */
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
