/*
 * The ten method values equal their names, for example WPA2_PSK_AES, so name() and getValue() give
 * the same stored text and valueOf() reads it back. Text matching no constant makes valueOf()
 * throw IllegalArgumentException.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Wi-Fi security method; the tests store and compare its name.
 */
public enum WifiSecurityMethod
{
    OPEN("OPEN"), WEP_128("WEP_128"), WPA_PSK_AES("WPA_PSK_AES"), WPA_PSK_TKIP_AES("WPA_PSK_TKIP_AES"), WPA2_PSK_AES("WPA2_PSK_AES"), WPA2_PSK_TKIP("WPA2_PSK_TKIP"), WPA2_PSK_TKIP_AES("WPA2_PSK_TKIP_AES"), WPAWPA2_PSK_AES("WPAWPA2_PSK_AES"), WPAWPA2_PSK_TKIP("WPAWPA2_PSK_TKIP"), WPAWPA2_PSK_TKIP_AES("WPAWPA2_PSK_TKIP_AES");

    private String value;

    private WifiSecurityMethod(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
