package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of stopping a PPPoE dial.
 */
public class StopPPPoEDialResult extends BaseResult {
}
