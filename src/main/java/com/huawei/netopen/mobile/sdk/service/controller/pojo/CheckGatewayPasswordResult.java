package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of checking the gateway admin password.
 */
public class CheckGatewayPasswordResult extends BaseResult {
}
