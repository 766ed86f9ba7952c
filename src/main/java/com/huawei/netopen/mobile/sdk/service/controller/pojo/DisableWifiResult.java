package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of switching Wi-Fi off.
 */
public class DisableWifiResult extends BaseResult {
}
