/*
 * percent is a fraction, so 0.5 means half uploaded, not 50; it reads 0 until set.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Progress of an upload; percent runs from 0 to 1.
 */
public class UploadResult extends BaseResult {
    private float percent;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
