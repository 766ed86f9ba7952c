/*
 * Keeps the list of Wi-Fi test rooms in TB_ROOM, one row per room name keyed by the auto-assigned
 * _id. insert returns that id. query turns each row into a WiFiTestRoom whose room id is the _id
 * written as text. update and delete take the numeric id back to rename or remove a row.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.RoomManagerDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerDaoImpl implements RoomManagerDao {
    private SqliteUtils dbHelper;
    
    public RoomManagerDaoImpl(Context content) {
        dbHelper = SqliteUtils.getInstance(content);
    }
    
    @Override
    public List<WiFiTestRoom> query() {
        List<WiFiTestRoom> result = new ArrayList<>();
        String[] columns = { "_id", "NAME" };
        Cursor cursor = null;
        try {
            // Ordering by ascending _id lists rooms in the order they were inserted; on failure
            // the error is logged and whatever was read is returned.
            cursor = dbHelper.getDb()
                .query("TB_ROOM", columns, null, null, null, null, "_id asc ", null);
            
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String roomName = cursor.getString(cursor.getColumnIndex("NAME"));
                WiFiTestRoom room = new WiFiTestRoom();
                // The room id is the numeric _id as a string, for example row 3 becomes "3", so a
                // caller parses it back to a long for update or delete.
                room.setRoomId(String.valueOf(id));
                room.setRoomName(roomName);
                result.add(room);
            }
        } catch (Exception e) {
            Logger.error("RoomManagerDaoImpl", "query error: ", e);
        } finally {
            IOUtils.close(cursor);
        }
        return result;
    }
    
    @Override
    public long insert(String roomName) {
        long id;
        ContentValues values = new ContentValues();
        values.put("NAME", roomName);
        // Returns the new _id, or -1 from Android's insert when the row could not be written.
        id = dbHelper.getDb().insert("TB_ROOM", null, values);
        return id;
    }
    
    @Override
    public void update(long id, String roomName) {
        ContentValues values = new ContentValues();
        values.put("NAME", roomName);
        String[] args = { String.valueOf(id) };
        dbHelper.getDb().update("TB_ROOM", values, "_id = ? ", args);
    }
    
    @Override
    public void delete(long id) {
        String[] whereArgs = { String.valueOf(id) };
        dbHelper.getDb().delete("TB_ROOM", "_id = ? ", whereArgs);
    }
}
