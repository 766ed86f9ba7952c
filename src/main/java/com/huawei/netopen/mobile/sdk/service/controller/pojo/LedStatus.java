/*
 * Maps ON and OFF to the gateway's text in both directions: getValue for sending and getLedStatus
 * for parsing.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * LED state of the gateway, as the gateway's "LEDStatus".
 */
public enum LedStatus
{
    ON("ON"), OFF("OFF");

    private String value;

    private LedStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Matches the value exactly. A null or unknown value returns null.
     */
    public static LedStatus getLedStatus(String value)
    {
        for (LedStatus item : values())
        {
            // The compare is case-sensitive, so "on" yields null rather than ON, and so does "ON"
            // with a trailing space.
            if (item.getValue().equals(value))
            {
                return item;
            }
        }
        return null;
    }
}
