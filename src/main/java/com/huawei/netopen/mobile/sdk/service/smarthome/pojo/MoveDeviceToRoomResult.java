package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of moving a smart device to a room.
 */
public class MoveDeviceToRoomResult extends BaseResult {
}
