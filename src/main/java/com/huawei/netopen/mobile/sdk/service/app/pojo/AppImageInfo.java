/*
 * Ties an app id to an icon Bitmap and an MD5 string. It is the element type of the list that
 * queryAppImageList answers with, so appId matches each icon to a requested id.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import android.graphics.Bitmap;

/**
 * Icon of an app of the store.
 */
public class AppImageInfo {

    /**
     * App id
     */
    private String appId;

    /**
     * MD5 of the icon
     */
    private String imageMd5;

    /**
     * Icon
     */
    private Bitmap image;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    /**
     * Returns the stored Bitmap reference itself, not a copy.
     */
    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
