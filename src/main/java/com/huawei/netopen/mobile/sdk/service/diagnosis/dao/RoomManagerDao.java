/*
 * Rooms hold only a name; insert returns the long id that update and delete then take.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;

import java.util.List;

/**
 * Stored Wi-Fi test rooms (table TB_ROOM).
 */
public interface RoomManagerDao {

    List<WiFiTestRoom> query();

    long insert(String roomName);

    void update(long id, String roomName);

    void delete(long id);
}
