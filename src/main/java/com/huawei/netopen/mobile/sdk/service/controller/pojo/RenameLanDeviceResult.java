package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming a LAN device.
 */
public class RenameLanDeviceResult extends BaseResult {
}
