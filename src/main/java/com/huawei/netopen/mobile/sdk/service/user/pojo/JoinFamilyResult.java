package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of joining the family of a gateway.
 */
public class JoinFamilyResult extends BaseResult {
}
