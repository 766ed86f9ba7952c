/*
 * Maps the two bindable contact kinds to the same numeric strings AccountType uses for them, "1"
 * for phone and "2" for mail.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Type of what is bound to an account.
 */
public enum BindType {
    /**
     * Phone number
     */
    PHONE("1"),

    /**
     * Mailbox
     */
    EMAIL("2");

    private final String value;

    private BindType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
