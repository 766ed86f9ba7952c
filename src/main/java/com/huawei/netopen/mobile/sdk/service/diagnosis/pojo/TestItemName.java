/*
 * The ten item values equal their names; for example, P802_11 gives "P802_11". So getValue() and
 * name() can key results interchangeably, and CONTRACTED_BANWIDTH keeps that spelling in both.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Items of a single-point Wi-Fi test; the name keys each item's result.
 */
public enum TestItemName
{
    PING("PING"), HTTP_GET("HTTP_GET"), HTTP_DOWNLOAD("HTTP_DOWNLOAD"), FTP_DOWNLOAD("FTP_DOWNLOAD"), NEIGHBORINTERFERENCE("NEIGHBORINTERFERENCE"), CONTRACTED_BANWIDTH("CONTRACTED_BANWIDTH"), LINKED_SPEED("LINKED_SPEED"), SIGNAL_STRENGTH("SIGNAL_STRENGTH"), P802_11("P802_11"), WIFI_SECURITY("WIFI_SECURITY");

    private String value;

    private TestItemName(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
