/*
 * Pairs each Wi-Fi encryption mode with its numeric code string, in both directions, through
 * getIndex and createEncryptMode.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Wi-Fi encryption mode. The index is the gateway's "ENCRYPT" code, also handed to H5 pages as
 * "encrypt".
 */
public enum EncryptMode
{
    OPEN("0"), WEP("1"), WPA_PSK("2"), WPA2_PSK("3"), WPA_WPA2_PSK("4");

    private String index;

    private EncryptMode(String index)
    {
        this.index = index;
    }

    public final String getIndex()
    {
        return index;
    }

    /**
     * Matches the index exactly. A null or unknown code returns null.
     */
    public static EncryptMode createEncryptMode(String index)
    {
        for (EncryptMode mode : values())
        {
            // Strings are compared, not numbers, so "03" or " 3" yields null while "3" gives
            // WPA2_PSK.
            if (mode.getIndex().equals(index))
            {
                return mode;
            }
        }
        return null;
    }
}
