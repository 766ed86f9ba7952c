package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of asking whether an account exists.
 */
public class JudgeAccountExistResult extends BaseResult {
}
