package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of cancelling a gateway check.
 */
public class CancelCheckResult extends BaseResult {
}
