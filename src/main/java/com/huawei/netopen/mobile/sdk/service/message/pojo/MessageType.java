/*
 * Single-constant enum of message types mapped to a platform string, with a linear lookup that
 * returns null for an unknown or null value.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * Type of a message.
 */
public enum MessageType {
    /**
     * Event
     */
    EVENT("EVENT");

    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    /**
     * @return the value sent to or read from the platform
     */
    public final String getValue() {
        return value;
    }

    /**
     * @param value the value sent by the platform
     * @return the constant with that value, null if none has it
     */
    public static MessageType createMessageType(String value) {
        // With one constant the loop checks only EVENT, and the comparison is case-sensitive, so
        // "event" returns null.
        for (MessageType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
