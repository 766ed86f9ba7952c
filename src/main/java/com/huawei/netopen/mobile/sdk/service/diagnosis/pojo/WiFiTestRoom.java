/*
 * Holds a room id and room name and serialises them to JSON and to an Android Parcel. The CREATOR
 * builds an instance through the implicit constructor and the setters, reading the id and then the
 * name in the order writeToParcel writes them, so the two methods must change together.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestRoom implements Parcelable, IJSONObject
{
    /**
     * 房间id
     */
    private String roomId;

    /**
     * 房间名称
     */
    private String roomName;

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public String getRoomName()
    {
        return roomName;
    }

    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }

    public static final Parcelable.Creator<WiFiTestRoom> CREATOR = new Parcelable.Creator<WiFiTestRoom>()
    {
        public WiFiTestRoom createFromParcel(Parcel in)
        {
            WiFiTestRoom room = new WiFiTestRoom();
            room.setRoomId(in.readString());
            room.setRoomName(in.readString());
            return room;
        }

        public WiFiTestRoom[] newArray(int size)
        {
            return new WiFiTestRoom[size];
        }
    };

    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A null id or name removes its key, so an unset room gives {}. A JSON error is logged
            // and the partial object is returned.
            json.put("roomId", this.roomId);
            json.put("roomName", this.roomName);
        }
        catch (JSONException e)
        {
            Logger.error("WiFiTestRoom", "toJSONObject JSONException");
        }

        return json;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // roomId goes first because createFromParcel passes the first string it reads to
        // setRoomId.
        dest.writeString(roomId);
        dest.writeString(roomName);
    }
}
