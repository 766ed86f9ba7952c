/*
 * Maps five transmit power steps to their percentage strings in both directions, through getValue
 * and createPowerLevel.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Wi-Fi transmit power level, as the gateway's "TransmitPowerLevel" percentage.
 */
public enum PowerLevel
{
    LEVEL_100("100"), LEVEL_80("80"), LEVEL_60("60"), LEVEL_40("40"), LEVEL_20("20");

    private String value;

    private PowerLevel(String value)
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
    public static PowerLevel createPowerLevel(String value)
    {
        for (PowerLevel item : values())
        {
            // Strings are compared, so "80" gives LEVEL_80 while "90" or "100%" yields null; only
            // the five listed strings match.
            if (item.getValue().equals(value))
            {
                return item;
            }
        }
        return null;
    }
}
