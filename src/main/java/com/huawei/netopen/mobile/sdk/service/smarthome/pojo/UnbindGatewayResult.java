package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of unbinding a gateway.
 */
public class UnbindGatewayResult extends BaseResult {
}
