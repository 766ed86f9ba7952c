/*
 * Lists where a code or invitation is delivered. Each constant maps to a numeric string for the
 * platform, from "1" for a phone to "4" for the user himself, and getValue returns that string.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Where a verification code or an invitation is sent.
 */
public enum SendType {
    /**
     * To a phone number
     */
    PHONE("1"),

    /**
     * To a mailbox
     */
    EMAIL("2"),

    /**
     * To an account
     */
    ACCOUNT("3"),

    /**
     * To the user himself
     */
    ONESELF("4");

    private final String value;

    private SendType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
