package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of switching the gateway LEDs.
 */
public class SetLedStatusResult extends BaseResult {
}
