package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of starting an AP upgrade.
 */
public class ApUpgradeResult extends BaseResult {
}
