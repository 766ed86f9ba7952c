/*
 * Pairs a family member's account with the comment to set on it. Both are plain mutable strings
 * with no checks, so the request builder gets whatever the caller set, null included.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of setting the comment on a family member.
 */
public class SetUserCommentParam {

    /**
     * Account of the member
     */
    private String account;

    /**
     * Comment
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
