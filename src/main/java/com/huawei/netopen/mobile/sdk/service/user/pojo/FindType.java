/*
 * Maps the ways of finding an account to numeric strings for the platform, for example
 * ACCOUNT.getValue() returns "3", not the constant name.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * How the account whose password is reset is found.
 */
public enum FindType {
    /**
     * By phone number
     */
    PHONE("1"),

    /**
     * By mailbox
     */
    EMAIL("2"),

    /**
     * By account name (the code is sent as SendType says)
     */
    ACCOUNT("3");

    private final String value;

    private FindType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
