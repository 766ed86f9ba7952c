package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of removing members from a shared gateway.
 */
public class UnshareGatewayResult extends BaseResult {
}
