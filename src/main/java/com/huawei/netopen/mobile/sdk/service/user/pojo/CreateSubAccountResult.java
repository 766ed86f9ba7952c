package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of creating a sub-account of a gateway.
 */
public class CreateSubAccountResult extends BaseResult {
}
