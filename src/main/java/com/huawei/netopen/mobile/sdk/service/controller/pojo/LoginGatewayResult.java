package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of a local login to the gateway.
 */
public class LoginGatewayResult extends BaseResult {
}
