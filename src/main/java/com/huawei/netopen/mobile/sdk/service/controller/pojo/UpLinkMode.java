/*
 * Maps uplink access types to the gateway's text in both directions; unlike most enums here,
 * parsing ignores case.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Upstream access mode of the gateway, as the gateway's "UPLink".
 */
public enum UpLinkMode
{
    GPON("GPON"), EPON("EPON"), LAN("LAN");

    private String value;

    private UpLinkMode(String value)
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
    public static UpLinkMode createUpLinkMode(String value)
    {
        for (UpLinkMode item : values())
        {
            // "gpon" and "Epon" both match here, and equalsIgnoreCase returns false for null
            // instead of throwing.
            if (item.getValue().equalsIgnoreCase(value))
            {
                return item;
            }
        }
        return null;
    }
}
