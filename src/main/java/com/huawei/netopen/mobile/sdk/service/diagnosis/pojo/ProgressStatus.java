/*
 * Values equal the constant names, including the spelling SUCCESSED, so text compared against
 * getValue() must use that spelling.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Progress of a single-point Wi-Fi test.
 */
public enum ProgressStatus
{
    PROCESSING("PROCESSING"), SUCCESSED("SUCCESSED"), FAILED("FAILED");

    private String value;

    private ProgressStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
