/*
 * Holds the CPU usage as a String, so any numeric use needs parsing by the caller.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * CPU usage of the gateway, as the gateway's "Percent" value.
 */
public class CpuInfo {
    private String percent;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
