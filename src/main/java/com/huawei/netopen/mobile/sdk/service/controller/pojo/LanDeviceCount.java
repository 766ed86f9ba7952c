/*
 * Holds a single device count; an object never given a count reads 0.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Number of LAN devices attached to the gateway.
 */
public class LanDeviceCount {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
