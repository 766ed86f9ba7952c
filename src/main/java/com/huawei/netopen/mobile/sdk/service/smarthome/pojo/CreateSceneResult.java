/*
 * Result of creating a scene that adds one field, the new scene's id, to what BaseResult holds; it
 * is null until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of creating a scene, with the id the gateway gave it.
 */
public class CreateSceneResult extends BaseResult {
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
