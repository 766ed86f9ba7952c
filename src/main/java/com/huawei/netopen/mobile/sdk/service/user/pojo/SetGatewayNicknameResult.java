package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming a gateway.
 */
public class SetGatewayNicknameResult extends BaseResult {
}
