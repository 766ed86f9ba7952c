package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of upgrading an app.
 */
public class UpgradeAppResult extends BaseResult {
}
