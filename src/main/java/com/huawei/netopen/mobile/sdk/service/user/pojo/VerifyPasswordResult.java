package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of checking the account password.
 */
public class VerifyPasswordResult extends BaseResult {
}
