package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the notification switches.
 */
public class SetNotificationConfigResult extends BaseResult {
}
