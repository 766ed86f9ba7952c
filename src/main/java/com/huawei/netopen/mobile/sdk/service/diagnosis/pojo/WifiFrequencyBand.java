/*
 * Value and name differ here: FREQUENCY_BAND_24G's value is "2.4G", so text saved by name() reads
 * back only through valueOf.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Wi-Fi frequency band; stored by name.
 */
public enum WifiFrequencyBand
{
    FREQUENCY_BAND_24G("2.4G"), FREQUENCY_BAND_5G("5G");

    private String value;

    private WifiFrequencyBand(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
