/*
 * Holds the mailbox and phone number bound to an account, in the form the platform returns them.
 * Both are plain strings, with no formatting or checks here.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Phone number and mailbox bound to an account, as the platform shows them.
 */
public class UserAnonymousBindInfo {

    /**
     * Mailbox
     */
    private String email;

    /**
     * Phone number
     */
    private String phone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
