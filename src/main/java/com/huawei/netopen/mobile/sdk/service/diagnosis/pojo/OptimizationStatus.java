/*
 * getValue() returns the constant's own name, so OPTIMIZING gives "OPTIMIZING", and name(),
 * valueOf() and getValue() all work with the same text.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Status of a gateway optimisation, as the gateway's "optimizationStatus".
 */
public enum OptimizationStatus
{
    OPTIMIZING("OPTIMIZING"), SUCCESS("SUCCESS"), FAILED("FAILED");

    private String value;

    private OptimizationStatus(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
