package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming a smart device.
 */
public class RenameDeviceResult extends BaseResult {
}
