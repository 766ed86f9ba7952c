/*
 * Lists what a verification code is for: registering or resetting a password, each by account,
 * phone or mailbox, binding a phone or mailbox, and handing over gateway admin rights. Each
 * constant stores the exact string the platform uses, identical to its name, and getValue returns
 * it.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Purpose of a verification code.
 */
public enum VerifyCodeType {
    /**
     * Register with an account name
     */
    REGISTER_BY_ACCOUNT("REGISTER_BY_ACCOUNT"),

    /**
     * Register with a phone number
     */
    REGISTER_BY_PHONE("REGISTER_BY_PHONE"),

    /**
     * Register with a mailbox
     */
    REGISTER_BY_EMAIL("REGISTER_BY_EMAIL"),

    /**
     * Reset the password by phone
     */
    FIND_PASSWORD_BY_PHONE("FIND_PASSWORD_BY_PHONE"),

    /**
     * Reset the password by mailbox
     */
    FIND_PASSWORD_BY_EMAIL("FIND_PASSWORD_BY_EMAIL"),

    /**
     * Reset the password by account name
     */
    FIND_PASSWORD_BY_ACCOUNT("FIND_PASSWORD_BY_ACCOUNT"),

    /**
     * Bind a phone number
     */
    CHECK_USER_BIND_PHONE("CHECK_USER_BIND_PHONE"),

    /**
     * Bind a mailbox
     */
    CHECK_USER_BIND_EMAIL("CHECK_USER_BIND_EMAIL"),

    /**
     * Transfer the gateway admin rights
     */
    TRANSFER_ADMIN_RIGHTS("TRANSFER_ADMIN_RIGHTS");

    /**
     * Every entry keeps this string equal to its constant's name, so renaming a constant in Java
     * without touching its string leaves the value sent to the platform unchanged.
     */
    private final String value;

    private VerifyCodeType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
