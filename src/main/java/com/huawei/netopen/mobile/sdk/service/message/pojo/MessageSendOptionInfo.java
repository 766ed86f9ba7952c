/*
 * Plain holder for a device's list of per-message send options; the setter stores the list
 * reference as given and the getter returns that same reference, null included.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import java.util.List;

/**
 * Message send options of a device.
 */
public class MessageSendOptionInfo {

    /**
     * Send options
     */
    private List<MessageSendOption> messageSendOptionList;

    public List<MessageSendOption> getMessageSendOptionList() {
        return messageSendOptionList;
    }

    public void setMessageSendOptionList(List<MessageSendOption> messageSendOptionList) {
        this.messageSendOptionList = messageSendOptionList;
    }
}
