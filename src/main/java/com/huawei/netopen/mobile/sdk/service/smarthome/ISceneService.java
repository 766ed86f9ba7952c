/*
 * Asynchronous contract for scenes: create, modify, delete, execute and list, plus the latest
 * execution record as raw JSON. Each call takes an id named cameraId first and answers through a
 * Callback.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;

import java.util.List;

import org.json.JSONArray;

/**
 * 智能家居情景模式服务。
 */
public interface ISceneService {

    /**
     * The new scene's id comes back in CreateSceneResult.getSceneId, not in the SceneMeta passed
     * in.
     */
    void createScene(String cameraId, SceneMeta sceneMeta, Callback<CreateSceneResult> callback);

    void modifyScene(String cameraId, SceneMeta sceneMeta, Callback<ModifySceneResult> callback);

    void deleteScene(String cameraId, SceneMeta sceneMeta, Callback<DeleteSceneResult> callback);

    void executeScene(String cameraId, SceneMeta sceneMeta, Callback<ExecuteSceneResult> callback);

    void getSceneList(String cameraId, Callback<List<SceneMeta>> callback);

    /**
     * Answers with an untyped org.json JSONArray, so callers parse the record fields themselves.
     */
    void getLatestSceneExecutionRecord(String cameraId, Callback<JSONArray> callback);
}
