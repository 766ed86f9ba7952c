package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of removing a parental-control binding from a LAN device.
 */
public class DeleteAttachParentControlResult extends BaseResult {
}
