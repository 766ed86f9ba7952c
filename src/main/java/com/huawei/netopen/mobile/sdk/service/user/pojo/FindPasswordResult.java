package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of resetting a forgotten password.
 */
public class FindPasswordResult extends BaseResult {
}
