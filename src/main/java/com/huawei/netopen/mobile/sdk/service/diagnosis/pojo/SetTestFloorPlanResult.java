package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of saving a Wi-Fi test floor plan.
 */
public class SetTestFloorPlanResult extends BaseResult {
}
