package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of a camera snapshot operation.
 */
public class SnapshotResult extends BaseResult {
}
