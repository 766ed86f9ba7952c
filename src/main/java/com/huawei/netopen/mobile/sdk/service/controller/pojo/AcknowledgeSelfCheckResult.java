package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of acknowledging a gateway self-check result.
 */
public class AcknowledgeSelfCheckResult extends BaseResult {
}
