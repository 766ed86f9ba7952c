/*
 * Result type adding the affected scene id to the fields inherited from BaseResult.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of modifying a scene, with the scene id.
 */
public class ModifySceneResult extends BaseResult {
    /**
     * Null until set; only the setter fills it.
     */
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
