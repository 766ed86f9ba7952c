package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the guest Wi-Fi.
 */
public class SetGuestWifiInfoResult extends BaseResult {
}
