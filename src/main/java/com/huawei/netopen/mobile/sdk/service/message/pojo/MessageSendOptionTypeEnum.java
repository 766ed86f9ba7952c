/*
 * Enum of send ways whose platform string equals each constant's name, with a linear lookup from
 * that string back to the constant.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * Way a message is sent. The order of the constants is the order the app shows them.
 */
public enum MessageSendOptionTypeEnum {
    /**
     * App message
     */
    MESSAGE("MESSAGE"),

    /**
     * Mail
     */
    EMAIL("EMAIL"),

    /**
     * SMS
     */
    SMS("SMS");

    private final String value;

    private MessageSendOptionTypeEnum(String value) {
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
    public static MessageSendOptionTypeEnum createMessageType(String value) {
        for (MessageSendOptionTypeEnum item : values()) {
            // Calling equals on the constant's own value means a null argument matches nothing and
            // yields null instead of throwing.
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
