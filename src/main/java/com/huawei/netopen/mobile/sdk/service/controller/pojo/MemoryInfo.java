/*
 * Holds the memory figure as a String, so it must be parsed before any arithmetic.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Memory usage of the gateway, as the gateway's "Percent" value.
 */
public class MemoryInfo {
    private String percent;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
