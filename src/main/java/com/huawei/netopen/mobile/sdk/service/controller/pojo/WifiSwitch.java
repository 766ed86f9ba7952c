/*
 * Maps the sync switch to the text "1" or "0" in both directions, and parsing never returns null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Whether the gateway syncs its Wi-Fi switch to the APs, as the gateway's "Enable" flag.
 */
public enum WifiSwitch
{
    ON("1"), OFF("0");

    private String value;

    private WifiSwitch(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * "1" gives ON; any other value, null included, gives OFF.
     */
    public static WifiSwitch creatWifiSwitch(String value)
    {
        // Walks both constants, so "0" hits OFF inside the loop, while "true", " 1" or null fall
        // through to OFF after it.
        for (WifiSwitch item : values())
        {
            if (item.getValue().equals(value))
            {
                return item;
            }
        }
        return OFF;
    }
}
