package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the message send options of a device.
 */
public class SetMessageSendOptionResult extends BaseResult {
}
