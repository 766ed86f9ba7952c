/*
 * Holds the room id as a String, while RoomManagerDao works with long ids.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Id of a Wi-Fi test room to delete.
 */
public class DeleteWifiTestRoomParam {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
