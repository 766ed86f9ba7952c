package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of handing the gateway admin rights to another member.
 */
public class TransferAdminRightsResult extends BaseResult {
}
