/*
 * Groups the smart devices of one room under its name and id. It can be passed between Android
 * components as a Parcelable, carrying its SmartDeviceInfo list along.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间相关信息实体类
 */

public class RoomInfo implements Parcelable {
    /**房间id*/
    private String roomId;
    /**房间名称*/
    private String roomName;
    /**房间内设备列表*/
    private List<SmartDeviceInfo> devices;

    /**
     * Reads the id, name and device list in the order writeToParcel writes them; the
     * SmartDeviceInfo class loader lets the list's entries be rebuilt.
     */
    public RoomInfo(Parcel in) {
        roomId=in.readString();
        roomName=in.readString();
        devices=in.readArrayList(SmartDeviceInfo.class.getClassLoader());
    }

    /**
     * roomId stays null here; the device list starts empty so devices can be added at once.
     */
    public RoomInfo(String roomName) {
        this.roomName=roomName;
        this.devices = new ArrayList<>();
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<SmartDeviceInfo> getDevices() {
        return devices;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setDevices(List<SmartDeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeList(devices);
    }
}
