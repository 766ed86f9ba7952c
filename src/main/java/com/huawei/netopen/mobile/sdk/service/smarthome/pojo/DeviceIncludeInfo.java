/*
 * Holds the length of the inclusion window in seconds; the int is 0 until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * How long, in seconds, the gateway keeps device inclusion open.
 */
public class DeviceIncludeInfo {
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
