/*
 * Single-constant enum, WEEKLY, whose getValue text is sent as it is; it has no parsing method.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * How a parental-control segment repeats; the gateway's "RepeatMode" carries the constant name.
 */
public enum RepeatMode
{
    WEEKLY("WEEKLY");

    private String value;

    private RepeatMode(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
