package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting how a gateway going offline is notified.
 */
public class SetGateWayOfflineNotificationResult extends BaseResult {
}
