/*
 * Two-constant enum whose getValue text is sent to the gateway; it offers no method to parse text
 * back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Automatic channel selection mode of an AP radio, sent as the gateway's "Mode".
 */
public enum Mode
{
    AUTO("AUTO"), MANUAL("MANUAL");

    private String value;

    private Mode(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
