/*
 * Gives a gateway's registration state on the platform, NORMAL or NOT_EXIST. Each constant stores
 * the string the platform uses, identical to its name, and getValue returns it.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Registration status of a gateway on the platform.
 */
public enum UdpStatus {
    /**
     * Registered
     */
    NORMAL("NORMAL"),

    /**
     * Not known to the platform
     */
    NOT_EXIST("NOT_EXIST");

    private final String value;

    private UdpStatus(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
