package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of deleting a room.
 */
public class DeleteRoomResult extends BaseResult {
}
