/*
 * Values equal the names, so storing name() or getValue() yields the same text, for example
 * "DONE_AFTER".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Whether a Wi-Fi test point was measured before or after optimisation; stored by name.
 */
public enum WiFiTestGroup
{
    DONE_BEFORE("DONE_BEFORE"), DONE_AFTER("DONE_AFTER");

    private String value;

    private WiFiTestGroup(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
