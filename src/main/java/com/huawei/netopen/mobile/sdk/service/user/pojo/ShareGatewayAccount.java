/*
 * Describes one account to invite when a gateway is shared, with an optional comment.
 * ShareGatewayParam holds a list of these, and both fields are plain mutable strings.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Account invited to share a gateway.
 */
public class ShareGatewayAccount {

    /**
     * Account
     */
    private String account;

    /**
     * Comment on the account
     */
    private String comment;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
