package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of rebooting the gateway.
 */
public class RebootResult extends BaseResult {
}
