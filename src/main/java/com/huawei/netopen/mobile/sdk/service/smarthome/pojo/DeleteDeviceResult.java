package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of deleting a smart device.
 */
public class DeleteDeviceResult extends BaseResult {
}
