package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the Wi-Fi timers.
 */
public class SetWifiTimerResult extends BaseResult {
}
