package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of saving the local snapshot storage paths of cameras.
 */
public class SetLocalSnapshotStoragePathResult extends BaseResult {
}
