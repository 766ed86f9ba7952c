package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of starting Wi-Fi WPS.
 */
public class EnableWifiWpsResult extends BaseResult {
}
