/*
 * Enum of listing orders sent by constant name; getValue() equals name() for each.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Order of a file listing; the request carries the constant name.
 */
public enum SortType
{
    NAME("NAME"), TIME("TIME"), SIZE("SIZE");

    private String value;

    private SortType(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
