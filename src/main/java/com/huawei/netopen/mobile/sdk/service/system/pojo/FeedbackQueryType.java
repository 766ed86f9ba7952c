/*
 * Maps each query constant to the string the platform uses for it, fixed at construction and read
 * through getValue.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Which feedbacks are queried.
 */
public enum FeedbackQueryType {
    ;

    private final String value;

    private FeedbackQueryType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
