/*
 * Value and name differ; for example, VER802_11AC has the value "802.11ac". So code comparing
 * protocol text must use getValue(), not name().
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Wi-Fi protocol version; the value is the "802.11x" text the tests compare.
 */
public enum WifiProtocalVersion
{
    VER802_11A("802.11a"), VER802_11B("802.11b"), VER802_11G("802.11g"), VER802_11N("802.11n"), VER802_11AC("802.11ac");

    private String value;

    private WifiProtocalVersion(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
