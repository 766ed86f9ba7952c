package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of initialising the SDK with HwAuth.
 */
public class HwAuthResult extends BaseResult {
}
