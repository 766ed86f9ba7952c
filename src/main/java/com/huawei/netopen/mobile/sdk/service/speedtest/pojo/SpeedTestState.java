/*
 * Enum whose string values equal the constant names, so getValue() and name() agree.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * State of a phone speed test: running, or finished with a result.
 */
public enum SpeedTestState
{
    TESTING("TESTING"), SUCCESS("SUCCESS");

    private String value;

    private SpeedTestState(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
