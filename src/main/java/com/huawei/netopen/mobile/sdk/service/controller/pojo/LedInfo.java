/*
 * Wraps a single LedStatus; the field is null until set, which is distinct from OFF.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * LED state of the gateway.
 */
public class LedInfo {
    private LedStatus ledStatus;

    public LedStatus getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(LedStatus ledStatus) {
        this.ledStatus = ledStatus;
    }
}
