package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of unregistering the message handle.
 */
public class UnregisterMessageResult extends BaseResult {
}
