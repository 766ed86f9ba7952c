/*
 * Maps each rating constant to the string the platform uses for it, fixed at construction and read
 * through getValue.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Rating given to the handling of a feedback.
 */
public enum EvaluateType {
    ;

    private final String value;

    private EvaluateType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }
}
