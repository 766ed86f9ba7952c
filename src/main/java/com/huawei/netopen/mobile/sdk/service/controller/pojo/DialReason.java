/*
 * Maps the gateway's dial-failure reason strings to constants. Each constant's text equals its own
 * name, so getName and name() give the same string. createDialReason is the only parsing path and
 * walks all thirteen constants in order.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Reason of the last PPPoE dial result, as the gateway's "DialReason".
 */
public enum DialReason
{
    ERROR_NONE("ERROR_NONE"),
    ERROR_ISP_TIME_OUT("ERROR_ISP_TIME_OUT"),
    ERROR_COMMAND_ABORTED("ERROR_COMMAND_ABORTED"),
    ERROR_NOT_ENABLED_FOR_INTERNET("ERROR_NOT_ENABLED_FOR_INTERNET"),
    ERROR_USER_DISCONNECT("ERROR_USER_DISCONNECT"),
    ERROR_ISP_DISCONNECT("ERROR_ISP_DISCONNECT"),
    ERROR_IDLE_DISCONNECT("ERROR_IDLE_DISCONNECT"),
    ERROR_FORCED_DISCONNECT("ERROR_FORCED_DISCONNECT"),
    ERROR_AUTHENTICATION_FAILURE("ERROR_AUTHENTICATION_FAILURE"),
    ERROR_NO_CARRIER("ERROR_NO_CARRIER"),
    ERROR_NO_ANSWER("ERROR_NO_ANSWER"),
    ERROR_IP_CONFIGURATION("ERROR_IP_CONFIGURATION"),
    ERROR_UNKNOWN("ERROR_UNKNOWN");

    private String value;

    private DialReason(String value)
    {
        this.value = value;
    }

    public final String getName()
    {
        return value;
    }

    /**
     * Matches the name exactly. A null or unknown value returns null.
     */
    public static DialReason createDialReason(String value)
    {
        for (DialReason item : values())
        {
            // Exact, case-sensitive compare, so a reason string the enum does not list, such as a
            // lower-case form, yields null rather than ERROR_UNKNOWN.
            if (item.getName().equals(value))
            {
                return item;
            }
        }
        return null;
    }
}
