package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of removing a LAN device from the gateway blacklist.
 */
public class DeleteLanDeviceFromBlackListResult extends BaseResult {
}
