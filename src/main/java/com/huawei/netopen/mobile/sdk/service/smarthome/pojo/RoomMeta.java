/*
 * Parcelable room id and name that write and read two strings in a fixed order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id and name of a room; Parcelable so it can go through an Intent.
 */
public class RoomMeta implements Parcelable {
    private String roomId;

    private String roomName;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is roomId then roomName, and createFromParcel must read in exactly this order.
        dest.writeString(roomId);
        dest.writeString(roomName);
    }

    /**
     * Assigns the private fields directly, which this nested class can do, and mirrors
     * writeToParcel's order; reading in the opposite order would swap id and name.
     */
    public static final Creator<RoomMeta> CREATOR = new Creator<RoomMeta>() {
        @Override
        public RoomMeta createFromParcel(Parcel source) {
            RoomMeta item = new RoomMeta();
            item.roomId = source.readString();
            item.roomName = source.readString();
            return item;
        }

        @Override
        public RoomMeta[] newArray(int size) {
            // Required by Parcelable for array creation; the slots start out null.
            return new RoomMeta[size];
        }
    };
}
