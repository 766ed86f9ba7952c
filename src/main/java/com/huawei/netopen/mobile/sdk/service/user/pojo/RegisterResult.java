package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of registering an account.
 */
public class RegisterResult extends BaseResult {
}
