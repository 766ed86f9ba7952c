package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of executing a scene.
 */
public class ExecuteSceneResult extends BaseResult {
}
