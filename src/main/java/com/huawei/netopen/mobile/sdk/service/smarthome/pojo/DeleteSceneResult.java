package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of deleting a scene.
 */
public class DeleteSceneResult extends BaseResult {
}
