/*
 * Enum of file kinds sent by constant name; getValue() equals name() for each.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Kind of files to list; the request carries the constant name.
 */
public enum Category
{
    IMAGE("IMAGE"), VIDEO("VIDEO"), AUDIO("AUDIO"), DOCUMENT("DOCUMENT");

    private String value;

    private Category(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
