/*
 * Plain holder for a room id and room name used when modifying a Wi-Fi test room; it has no parcel
 * or JSON conversion.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

public class ModifyWifiTestRoomParam {

    private String roomId;

    private String roomName;

    public ModifyWifiTestRoomParam() {

    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
