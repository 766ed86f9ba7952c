package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of closing device inclusion on the gateway.
 */
public class DisableDeviceIncludeResult extends BaseResult {
}
