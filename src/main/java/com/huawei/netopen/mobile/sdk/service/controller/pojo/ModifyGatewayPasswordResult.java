package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of changing the gateway admin password.
 */
public class ModifyGatewayPasswordResult extends BaseResult {
}
