package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the speed-up state of a LAN device.
 */
public class SetLanDeviceSpeedupStateResult extends BaseResult {
}
