package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of rating a feedback.
 */
public class EvaluateResult extends BaseResult {
}
