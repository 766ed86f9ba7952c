package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the Wi-Fi transmit power level.
 */
public class SetWifiTransmitPowerLevelResult extends BaseResult {
}
