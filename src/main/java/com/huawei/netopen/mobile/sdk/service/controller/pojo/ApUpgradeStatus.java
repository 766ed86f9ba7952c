/*
 * Three AP upgrade states. Unlike CloudStatus, this enum has no parsing helper, so turning a
 * string into a constant is left to callers.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Upgrade state of an AP; the gateway's "upgradeStatus" carries the constant name.
 */
public enum ApUpgradeStatus
{
    UPGRADING("UPGRADING"), SUCCESS("SUCCESS"), FAILURE("FAILURE");

    private String value;

    private ApUpgradeStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
