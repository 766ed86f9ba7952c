/*
 * Lists the channels a notification can use, each sent to the platform as the same text as its
 * constant name.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Way of notifying.
 */
public enum NotificationType {
    /**
     * App message
     */
    APP("APP"),

    /**
     * SMS
     */
    SMS("SMS"),

    /**
     * Mail
     */
    EMAIL("EMAIL");

    private final String value;

    private NotificationType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
