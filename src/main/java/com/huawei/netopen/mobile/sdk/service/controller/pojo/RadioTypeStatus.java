/*
 * Maps a radio's on/off flag between the text "1" or "0" and the two constants.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Whether a radio band of an AP is switched on; the value is the gateway's "Enable" flag.
 */
public enum RadioTypeStatus
{
    ENABLE("1"), DISABLE("0");

    private String value;

    private RadioTypeStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * "1" gives ENABLE; any other value, null included, gives DISABLE.
     */
    public static RadioTypeStatus createRadioTypeStatus(String value)
    {
        // Because equals is called on ENABLE's text, a null argument gives false instead of
        // throwing; "true" or " 1" also give DISABLE.
        return ENABLE.getValue().equals(value) ? ENABLE : DISABLE;
    }
}
