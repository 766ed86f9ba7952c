/*
 * Maps WAN connection states to the gateway's capitalised words, such as Connected, in both
 * directions through getName and createWANStatus.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * State of a WAN connection, as the gateway's "WANStatus".
 */
public enum WANStatus
{
    UNCONFIGURED("Unconfigured"),
    CONNECTING("Connecting"),
    CONNECTED("Connected"),
    DISCONNECTING("Disconnecting"),
    DISCONNECTED("Disconnected");

    private String value;

    private WANStatus(String value)
    {
        this.value = value;
    }

    public final String getName()
    {
        return value;
    }

    /**
     * Matches the name exactly. A null or unknown value returns null.
     */
    public static WANStatus createWANStatus(String value)
    {
        for (WANStatus item : values())
        {
            // The compare is case-sensitive, so "CONNECTED" yields null even though it matches the
            // constant name; only "Connected" gives CONNECTED.
            if (item.getName().equals(value))
            {
                return item;
            }
        }
        return null;
    }
}
