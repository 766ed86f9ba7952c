/*
 * Extends the shared result type with the MD5 of the stored head portrait, a string filled in from
 * the reply and returned unchanged by its getter.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the head portrait: the MD5 of the stored picture.
 */
public class SetUserHeadPortraitResult extends BaseResult {

    /**
     * MD5 of the head portrait
     */
    private String userHeadPortraitMd5;

    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    public void setUserHeadPortraitMd5(String userHeadPortraitMd5) {
        this.userHeadPortraitMd5 = userHeadPortraitMd5;
    }
}
