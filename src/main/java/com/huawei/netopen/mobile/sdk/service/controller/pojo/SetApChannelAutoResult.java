package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting an AP radio to automatic channel selection.
 */
public class SetApChannelAutoResult extends BaseResult {
}
