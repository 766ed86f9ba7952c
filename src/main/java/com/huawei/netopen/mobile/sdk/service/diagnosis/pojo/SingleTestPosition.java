/*
 * Describes the point where a single-point test ran: x and y coordinates, a room name and a point
 * name. The JSONObject constructor reads it from local JSON, and toJSONObject writes it back with
 * the same keys. toCloudJSONObject writes a hyphen-keyed cloud form. A Parcel carries it in a
 * field order shared by CREATOR and writeToParcel.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单点测试所需点的位置信息
 */
public class SingleTestPosition implements Parcelable, ICloudJSONObject, IJSONObject
{

    /**
     * Reads x, y, roomName and then name, matching writeToParcel. On the wire, roomName comes
     * before name, the reverse of the order in which the fields are declared.
     */
    public static final Parcelable.Creator<SingleTestPosition> CREATOR = new Parcelable.Creator<SingleTestPosition>()
    {
        @Override
        public SingleTestPosition createFromParcel(Parcel in)
        {
            SingleTestPosition singleTestPosition = new SingleTestPosition();
            singleTestPosition.setX(in.readInt());
            singleTestPosition.setY(in.readInt());
            singleTestPosition.setRoomName(in.readString());
            singleTestPosition.setName(in.readString());
            return singleTestPosition;
        }

        @Override
        public SingleTestPosition[] newArray(int size)
        {
            return new SingleTestPosition[size];
        }
    };

    /**
     * 坐标x
     */
    private int x;
    /**
     * 坐标y
     */
    private int y;
    /**
     * 位置名称
     */
    private String name;
    /**
     * 房间名称
     */
    private String roomName;

    public SingleTestPosition()
    {
        // do nothing
    }

    /**
     * Absent coordinates become 0 and absent names become empty strings through optInt and
     * optString, so the names are never null after this constructor.
     */
    public SingleTestPosition(JSONObject obj)
    {
        this.x = obj.optInt("x");
        this.y = obj.optInt("y");
        this.roomName = obj.optString("roomName");
        this.name = obj.optString("name");
    }

    public int getX()
    {
        return x;
    }

    public String getRoomName()
    {
        return roomName;
    }

    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeString(this.roomName);
        dest.writeString(this.name);
    }

    @Override
    public JSONObject toJSONObject()
    {
        // A null name passed to put removes the key in org.json, so a position with no names set
        // yields only x and y.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("x", this.x);
            obj.put("y", this.y);
            obj.put("roomName", this.roomName);
            obj.put("name", this.name);
        }
        catch (JSONException e)
        {
            Logger.error("SingleTestPosition JSONException", e.getMessage());
        }
        return obj;
    }

    @Override
    public JSONObject toCloudJSONObject()
    {
        // The cloud form keeps only x, y and room-name; the point name is not sent.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("x", this.x);
            obj.put("y", this.y);
            obj.put("room-name", this.roomName);
        }
        catch (JSONException e)
        {
            Logger.error("SingleTestPosition JSONException", e.getMessage());
        }
        return obj;
    }
}
