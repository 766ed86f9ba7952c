/*
 * Plain holder naming one camera and a page of its cloud snapshot list, with no checks or logic.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Camera and page of the snapshot list to read from cloud storage.
 */
public class HwObjectListing {
    private String deviceSn;

    /**
     * The int fields default to 0 when unset, so an unset request asks from index 0 with a limit
     * of 0.
     */
    private int fromIndex;

    private int limit;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
