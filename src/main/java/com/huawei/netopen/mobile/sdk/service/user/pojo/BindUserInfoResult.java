package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of binding a phone number or mailbox to the account.
 */
public class BindUserInfoResult extends BaseResult {
}
