package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of renaming a room.
 */
public class ModifyRoomResult extends BaseResult {
}
