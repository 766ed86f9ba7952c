/*
 * Maps switch states to platform strings; NOTBIND sends "NOTCONFIG", so name() and getValue()
 * differ for it and only getValue() gives the platform form.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * State of a notification switch, named as the platform names it.
 */
public enum NotificationStatus {
    /**
     * On
     */
    OPEN("OPEN"),

    /**
     * Off
     */
    CLOSE("CLOSE"),

    /**
     * No phone number or mailbox to notify
     */
    NOTBIND("NOTCONFIG");

    private final String value;

    private NotificationStatus(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
