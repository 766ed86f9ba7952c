package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of hiding or showing an SSID.
 */
public class SetWifiHideStatusResult extends BaseResult {
}
