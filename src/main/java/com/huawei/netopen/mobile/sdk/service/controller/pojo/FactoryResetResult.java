package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of restoring the gateway factory settings.
 */
public class FactoryResetResult extends BaseResult {
}
