package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the gateway Wi-Fi.
 */
public class SetWifiInfoResult extends BaseResult {
}
