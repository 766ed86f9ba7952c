/*
 * Names the kind of file attached to a feedback; each constant's getValue returns the same text as
 * its name, LOG or PICTURE.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Type of a file uploaded with a feedback.
 */
public enum FeedbackType {
    /**
     * Log file
     */
    LOG("LOG"),

    /**
     * Picture
     */
    PICTURE("PICTURE");

    private final String value;

    private FeedbackType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
