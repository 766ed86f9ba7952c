/*
 * Two-state connection enum with a case-insensitive lookup from a string to its constant.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Connection state of the gateway to the cloud, as the gateway's "CloudStatus".
 */
public enum CloudStatus
{
    ONLINE("ONLINE"), OFFLINE("OFFLINE");

    private String value;

    private CloudStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Matches the value ignoring case. A null or unknown value returns null.
     */
    public static CloudStatus createCloudStatus(String value)
    {
        // Scans values() in order, so "online" and "Online" both return ONLINE. equalsIgnoreCase
        // is false for null, which is why a null input falls through the loop.
        for (CloudStatus item : values())
        {
            if (item.getValue().equalsIgnoreCase(value))
            {
                return item;
            }
        }
        return null;
    }
}
