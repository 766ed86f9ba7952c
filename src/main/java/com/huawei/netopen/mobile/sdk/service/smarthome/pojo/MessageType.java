/*
 * Enum of notification channels whose string values equal the constant names.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * How a scene notifies the user; scenes store the constant name in "messageType".
 */
public enum MessageType
{
    /**
     * Each value is spelled like its constant, so getValue() and name() agree and either can be
     * stored.
     */
    MESSAGE("MESSAGE"), SMS("SMS"), EMAIL("EMAIL");

    private String value;

    private MessageType(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Case-insensitive. A null or unmatched value returns null.
     */
    public static MessageType createMessageType(String value)
    {
        // Scans the constants in declaration order; equalsIgnoreCase(null) is false, so "sms"
        // yields SMS and null falls through to return null.
        for (MessageType type : values())
        {
            if (type.getValue().equalsIgnoreCase(value))
            {
                return type;
            }
        }
        return null;
    }
}
