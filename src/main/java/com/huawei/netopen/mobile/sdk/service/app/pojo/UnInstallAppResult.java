package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of uninstalling an app.
 */
public class UnInstallAppResult extends BaseResult {
}
