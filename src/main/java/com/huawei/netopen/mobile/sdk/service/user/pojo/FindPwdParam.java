/*
 * Gathers a password reset: how the account is found, the account, the verification code and its
 * session id, and the new password, passed whole to findPassword.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of resetting a forgotten password.
 */
public class FindPwdParam {

    /**
     * How the account is found
     */
    private FindType findType;

    /**
     * Account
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

    /**
     * New password
     */
    private String newPassword;

    /**
     * Chooses the lookup: PHONE sends "1", EMAIL "2" and ACCOUNT "3" through FindType.getValue.
     */
    public FindType getFindType() {
        return findType;
    }

    public void setFindType(FindType findType) {
        this.findType = findType;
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
     * Set it from the same verification code answer as securityCode, since both are returned
     * together.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
