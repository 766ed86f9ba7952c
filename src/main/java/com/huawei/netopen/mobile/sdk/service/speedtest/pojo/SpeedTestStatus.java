/*
 * Enum of gateway speed test phases whose string values equal the constant names.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * State of a gateway HTTP speed test, as the gateway's "status".
 */
public enum SpeedTestStatus
{
    /**
     * Because each value equals its name, valueOf on a received status string yields the constant,
     * and an unknown string throws IllegalArgumentException.
     */
    STAT_PPPOE_DIALING("STAT_PPPOE_DIALING"),
    STAT_SERVER_CONNECTING("STAT_SERVER_CONNECTING"),
    STAT_SERVER_CONNECTED("STAT_SERVER_CONNECTED"),
    STAT_SPEED_TESTING("STAT_SPEED_TESTING"),
    STAT_TEST_FINISHED("STAT_TEST_FINISHED"),
    STAT_UPLOAD_TEST_RESULT("STAT_UPLOAD_TEST_RESULT");

    private String value;

    private SpeedTestStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
