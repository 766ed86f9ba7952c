package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of leaving a shared gateway.
 */
public class QuitShareGatewayResult extends BaseResult {
}
