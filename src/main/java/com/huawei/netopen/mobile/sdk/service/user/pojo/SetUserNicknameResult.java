package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the user nickname.
 */
public class SetUserNicknameResult extends BaseResult {
}
