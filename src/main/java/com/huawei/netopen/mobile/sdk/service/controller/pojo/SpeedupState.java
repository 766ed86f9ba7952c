/*
 * Two-state enum whose getValue text matches the constant name; no method parses text back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Speed-up state of a LAN device, as the gateway's "Speedup" value.
 */
public enum SpeedupState
{
    ON("ON"), OFF("OFF");

    private String value;

    private SpeedupState(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
