/*
 * Has the same three constants as ApUpgradeStatus but is a separate type, so a value of one cannot
 * be used as the other without converting by name.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * State of an AP upgrade task; the cloud's "upgradeState" carries the constant name.
 */
public enum ApUpgradeTaskState
{
    UPGRADING("UPGRADING"), SUCCESS("SUCCESS"), FAILURE("FAILURE");

    private String value;

    private ApUpgradeTaskState(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
