/*
 * Plain holder passed to createWifiTestRoom; roomName stays null until setRoomName is called.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Name of a Wi-Fi test room to create.
 */
public class CreateWifiTestRoomParam {
    private String roomName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
