/*
 * Request holder pairing a device serial number with the send options to apply to it; both are
 * stored as given, the list by reference, so later changes to the caller's list show through.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import java.util.List;

/**
 * Parameters of setting the message send options of a device.
 */
public class SetMessageSendOptionParam {

    /**
     * Device serial number
     */
    private String deviceSn;

    /**
     * Send options
     */
    private List<MessageSendOption> messageSendOptionList;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public List<MessageSendOption> getMessageSendOptionList() {
        return messageSendOptionList;
    }

    public void setMessageSendOptionList(List<MessageSendOption> messageSendOptionList) {
        this.messageSendOptionList = messageSendOptionList;
    }
}
