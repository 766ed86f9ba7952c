package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of adding a discovered smart device to the gateway.
 */
public class AddDiscoverDeviceResult extends BaseResult {
}
