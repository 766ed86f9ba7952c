/*
 * Carries one user's head portrait: the account, the picture as an Android Bitmap, its MD5, and a
 * reason used when the picture could not be read. The fields are independent mutable properties
 * with no checks, so nothing here keeps the Bitmap and its MD5 in step; whoever fills the object
 * sets each one. The setter stores the Bitmap itself rather than a copy.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.graphics.Bitmap;

/**
 * Head portrait of a user.
 */
public class UserHeadPortraitInfo {

    /**
     * Account of the user
     */
    private String userAccount;

    /**
     * Head portrait
     */
    private Bitmap userHeadPortrait;

    /**
     * MD5 of the head portrait
     */
    private String userHeadPortraitMd5;

    /**
     * Why the head portrait could not be read
     */
    private String failedReason;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public Bitmap getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public void setUserHeadPortrait(Bitmap userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    public void setUserHeadPortraitMd5(String userHeadPortraitMd5) {
        this.userHeadPortraitMd5 = userHeadPortraitMd5;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }
}
