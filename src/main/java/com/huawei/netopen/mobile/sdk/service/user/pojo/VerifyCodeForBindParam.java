/*
 * Holds a request for a code to bind a contact: the phone number or mailbox, and a BindType saying
 * which of the two it is. Both fields are mutable and unchecked.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of asking for a verification code to bind a phone number or mailbox.
 */
public class VerifyCodeForBindParam {

    /**
     * Phone number or mailbox
     */
    private String account;

    /**
     * Type of the binding
     */
    private BindType bindType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public BindType getBindType() {
        return bindType;
    }

    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }
}
