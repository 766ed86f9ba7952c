/*
 * Two-state enum whose getValue text matches its name; it has no method to parse text back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Registration state of the gateway PON port.
 */
public enum PonStatus
{
    ONLINE("ONLINE"), OFFLINE("OFFLINE");

    private String value;

    private PonStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
