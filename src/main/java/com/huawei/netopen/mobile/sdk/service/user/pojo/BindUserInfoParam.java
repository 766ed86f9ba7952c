/*
 * Collects a bind request: which contact type, the phone number or mailbox, and the verification
 * code with its session id, all passed together in one bindUserInfo call.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of binding a phone number or mailbox to the account.
 */
public class BindUserInfoParam {

    /**
     * Type of the binding
     */
    private BindType bindType;

    /**
     * Phone number or mailbox
     */
    private String account;

    /**
     * Verification code
     */
    private String securityCode;

    /**
     * Session id returned with the verification code
     */
    private String sessionId;

    public BindType getBindType() {
        return bindType;
    }

    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * Comes back with the verification code, so set it from the same code request as securityCode.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
