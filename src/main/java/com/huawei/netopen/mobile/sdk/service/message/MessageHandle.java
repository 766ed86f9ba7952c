/*
 * Has one method only, so an anonymous class is enough to receive each MessageData.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;

/**
 * Receives the messages pushed to the app after IMessageService.registerMessageHandle.
 */
public interface MessageHandle {

    void handleMessage(MessageData message);
}
