package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of saving a parental-control template.
 */
public class SetAttachParentControlTemplateResult extends BaseResult {
}
