package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the channel of an AP radio.
 */
public class SetApChannelResult extends BaseResult {
}
