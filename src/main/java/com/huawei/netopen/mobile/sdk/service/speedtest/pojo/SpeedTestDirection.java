/*
 * Enum whose string values equal the constant names, so getValue() and name() agree.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * Direction of a phone speed test.
 */
public enum SpeedTestDirection
{
    DOWNLOAD("DOWNLOAD"), UPLOAD("UPLOAD");

    private String value;

    private SpeedTestDirection(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
