package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming the gateway.
 */
public class RenameResult extends BaseResult {
}
