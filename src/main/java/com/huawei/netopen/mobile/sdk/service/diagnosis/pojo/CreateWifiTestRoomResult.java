/*
 * Result of creating a Wi-Fi test room, adding the new room's id to what BaseResult carries.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWifiTestRoomResult extends BaseResult {
    private String roomId;

    public CreateWifiTestRoomResult() {

    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Only roomId is written; a null roomId leaves the object empty.
     */
    @Override
    public JSONObject toJSONObject() {

        JSONObject object = new JSONObject();
        try {
            object.put("roomId", roomId);
        } catch (JSONException exception) {
            Logger.error("CreateWifiTestRoomResult", "toJSONObject error");
        }

        return object;
    }
}
