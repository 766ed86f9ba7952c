package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of changing the password of the logged-in account.
 */
public class ModifyPasswordResult extends BaseResult {
}
