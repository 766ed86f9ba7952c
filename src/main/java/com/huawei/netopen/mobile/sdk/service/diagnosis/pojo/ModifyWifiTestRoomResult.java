package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming a Wi-Fi test room.
 */
public class ModifyWifiTestRoomResult extends BaseResult {
}
