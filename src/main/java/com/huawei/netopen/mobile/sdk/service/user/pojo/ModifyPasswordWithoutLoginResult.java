package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of changing a password without being logged in.
 */
public class ModifyPasswordWithoutLoginResult extends BaseResult {
}
