package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of installing an app.
 */
public class InstallAppResult extends BaseResult {
}
