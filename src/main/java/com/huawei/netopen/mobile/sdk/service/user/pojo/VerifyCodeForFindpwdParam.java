/*
 * Holds a password-reset code request: the account, a FindType for how that account is looked up,
 * and a SendType for where the code goes, such as PHONE ("1") or EMAIL ("2"). All three fields are
 * mutable and unchecked.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of asking for a verification code to reset the password.
 */
public class VerifyCodeForFindpwdParam {

    /**
     * How the account is found
     */
    private FindType findType;

    /**
     * Where the code is sent
     */
    private SendType sendType;

    /**
     * Account
     */
    private String account;

    public FindType getFindType() {
        return findType;
    }

    public void setFindType(FindType findType) {
        this.findType = findType;
    }

    public SendType getSendType() {
        return sendType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
