package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of logging out of the gateway.
 */
public class LogoutGatewayResult extends BaseResult {
}
