/*
 * Maps feedback processing states to the string the platform sends and reads. Each constant keeps
 * that string, and getValue returns it unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Processing status of a user feedback, matched on its platform value.
 */
public enum UserFeedbackStatus {
    ;

    private final String value;

    private UserFeedbackStatus(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
