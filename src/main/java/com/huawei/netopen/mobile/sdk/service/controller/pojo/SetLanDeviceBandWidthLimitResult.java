package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the bandwidth limit of a LAN device.
 */
public class SetLanDeviceBandWidthLimitResult extends BaseResult {
}
