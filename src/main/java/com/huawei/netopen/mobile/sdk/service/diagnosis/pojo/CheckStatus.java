/*
 * Each constant's value equals its own name, so getValue() and name() give the same text; for
 * example, CHECKING gives "CHECKING".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Status of a gateway check item, as the gateway's "checkStatus".
 */
public enum CheckStatus
{
    NOTSTARTED("NOTSTARTED"), CHECKING("CHECKING"), SUCCESS("SUCCESS"), FAILED("FAILED");

    private String value;

    private CheckStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
