package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of checking a verification code.
 */
public class CheckVerifyCodeResult extends BaseResult {
}
