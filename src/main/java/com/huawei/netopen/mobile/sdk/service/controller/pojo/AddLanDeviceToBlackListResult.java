package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of adding a LAN device to the gateway blacklist.
 */
public class AddLanDeviceToBlackListResult extends BaseResult {
}
