/*
 * Maps each PPPoE dial mode to the text the gateway uses, in both directions: getName for sending
 * and createDialMode for parsing a reply.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * PPPoE dial mode; the name is the gateway's "DialMode" value.
 */
public enum DialMode
{
    AlwaysOn("AlwaysOn"), OnDemand("OnDemand"), Manual("Manual");

    private String value;

    private DialMode(String value)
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
    public static DialMode createDialMode(String value)
    {
        for (DialMode item : values())
        {
            // The compare is case-sensitive, so "alwayson" matches nothing and yields null.
            if (item.getName().equals(value))
            {
                return item;
            }
        }
        return null;
    }
}
