package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of deleting a parental-control template.
 */
public class DeleteAttachParentControlTemplateResult extends BaseResult {
}
