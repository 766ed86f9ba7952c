/*
 * Wraps one Android Bitmap for a snapshot thumbnail; the reference is stored without copying.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.graphics.Bitmap;

/**
 * Thumbnail of a camera snapshot.
 */
public class SnapshotIconFile {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
