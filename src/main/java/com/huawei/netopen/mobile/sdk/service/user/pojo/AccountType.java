/*
 * Maps account kinds to numeric strings for the platform, for example EMAIL.getValue() returns "2"
 * while EMAIL.name() returns "EMAIL".
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Type of an account.
 */
public enum AccountType {
    /**
     * Phone number
     */
    PHONE("1"),

    /**
     * Mailbox
     */
    EMAIL("2"),

    /**
     * Account name
     */
    ACCOUNT("3");

    private final String value;

    private AccountType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
