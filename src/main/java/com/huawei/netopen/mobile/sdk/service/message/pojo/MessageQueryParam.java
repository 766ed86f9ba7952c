/*
 * Mutable holder for message query paging: a start serial number, a direction from it, a message
 * type and a cap on results. Every field keeps its Java default (null, or 0 for the longs) until
 * set, and no setter checks its argument.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * Parameters of querying messages.
 */
public class MessageQueryParam {

    /**
     * Direction of the query from currentSn
     */
    private String direction;

    /**
     * Type of the messages
     */
    private MessageType messageType;

    /**
     * Serial number the query starts from
     */
    private long currentSn;

    /**
     * Most messages returned
     */
    private long maxCount;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public long getCurrentSn() {
        return currentSn;
    }

    public void setCurrentSn(long currentSn) {
        this.currentSn = currentSn;
    }

    public long getMaxCount() {
        return maxCount;
    }

    /**
     * No lower bound is enforced, so a count of 0 or below is passed on as given.
     */
    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
    }
}
