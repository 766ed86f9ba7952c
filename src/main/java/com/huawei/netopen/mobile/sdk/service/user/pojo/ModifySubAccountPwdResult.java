package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of changing the password of a sub-account.
 */
public class ModifySubAccountPwdResult extends BaseResult {
}
