package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of binding a LAN device to a parental-control template.
 */
public class SetAttachParentControlResult extends BaseResult {
}
