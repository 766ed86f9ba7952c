/*
 * Start and stop action whose getName gives the gateway text; unlike the other enums here, it has
 * no parsing method.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Action sent to the gateway to start or stop a PPPoE dial.
 */
public enum EPPPoEAction
{
    START("START"), STOP("STOP");

    private String value;

    private EPPPoEAction(String value)
    {
        this.value = value;
    }

    public final String getName()
    {
        return value;
    }
}
