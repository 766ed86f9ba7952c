/*
 * Maps a template's URL filter policy, allow list or block list, to the gateway text in both
 * directions.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * URL filter policy of a parental-control template, as the gateway's "UrlFilterPolicy".
 */
public enum UrlFilterPolicy
{
    WHITE_LIST("WHITE_LIST"), BLACK_LIST("BLACK_LIST");

    private String value;

    private UrlFilterPolicy(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Case-insensitive. A null or unmatched value returns null.
     */
    public static UrlFilterPolicy createUrlFilterPolicy(String value)
    {
        for (UrlFilterPolicy policy : values())
        {
            // Uses equalsIgnoreCase, so "white_list" gives WHITE_LIST, while "WHITE-LIST" or
            // "WHITELIST" still yields null.
            if (policy.getValue().equalsIgnoreCase(value))
            {
                return policy;
            }
        }
        return null;
    }
}
