/*
 * Constants carry their platform text in value, which is set once in the constructor and read
 * through getValue.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * Type of the account a message is sent to.
 */
public enum DestAccountType {
    ;

    private final String value;

    private DestAccountType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
