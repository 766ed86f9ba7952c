package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting a PPPoE account.
 */
public class SetPPPoEAccountResult extends BaseResult {
}
