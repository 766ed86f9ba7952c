/*
 * Names the two channels a verification code can use. Each constant stores the exact string the
 * platform uses, identical to its name, and getValue returns it.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Type of a verification code.
 */
public enum SecurityCodeType {
    /**
     * E-mail verification
     */
    CH_EMAIL("CH_EMAIL"),

    /**
     * Mobile phone message verification
     */
    CH_COM_MMS("CH_COM_MMS");

    private final String value;

    private SecurityCodeType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
