package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of syncing the Wi-Fi switch from the gateway to the APs.
 */
public class SetSyncWifiSwitchToApResult extends BaseResult {
}
