package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the user account name.
 */
public class SetUserAccountResult extends BaseResult {
}
