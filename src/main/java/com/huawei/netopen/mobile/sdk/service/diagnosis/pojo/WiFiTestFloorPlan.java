/*
 * Describes a floor plan entry with nine string attributes and two int bounds, picMaxX and
 * picMaxY. An entry can be built from a server JSON object, rebuilt from a Parcel, or written back
 * to JSON. The JSON constructor, toJSONObject and the Parcel pair all handle the same eleven
 * values: the strings first, with smallPics before pics, and the two ints last. The no-argument
 * constructor keeps the field defaults of 100 for both bounds, while the JSON and Parcel
 * constructors overwrite them.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestFloorPlan implements Parcelable, IJSONObject
{
    private static final String logTag = WiFiTestFloorPlan.class.getSimpleName();

    private String id;

    private String city;

    private String commName;

    private String name;

    private String specName;

    private String area;

    private String srcArea;

    private String pics;

    private String smallPics;

    /**
     * Default bound of 100, kept by the no-argument constructor until a setter changes it; the Y
     * bound below works the same way.
     */
    private int picMaxX = 100;

    private int picMaxY = 100;

    /**
     * Reads the nine string fields and the two bounds in writeToParcel order. smallPics comes before pics, unlike the
     * field declarations.
     */
    protected WiFiTestFloorPlan(Parcel in)
    {
        // Field initializers have already set both bounds to 100 before this body runs; the reads
        // at the end replace them with the parcelled values.
        this.id = in.readString();
        this.city = in.readString();
        this.commName = in.readString();
        this.name = in.readString();
        this.specName = in.readString();
        this.area = in.readString();
        this.srcArea = in.readString();
        this.smallPics = in.readString();
        this.pics = in.readString();
        this.picMaxX = in.readInt();
        this.picMaxY = in.readInt();
    }

    public WiFiTestFloorPlan()
    {

    }

    public WiFiTestFloorPlan(JSONObject floor)
    {
        // Every absent string key becomes an empty string through optString, so these nine fields
        // are never null after this constructor.
        this.id = floor.optString("id");
        this.city = floor.optString("city");
        this.commName = floor.optString("commName");
        this.name = floor.optString("name");
        this.specName = floor.optString("specName");
        this.area = floor.optString("area");
        this.srcArea = floor.optString("srcArea");
        this.smallPics = floor.optString("smallPics");
        this.pics = floor.optString("pics");
        // optInt yields 0 for a missing key, so JSON without picMaxX or picMaxY gives bounds of 0,
        // not 100. For example, {"id":"f1"} leaves both bounds at 0.
        this.picMaxX = floor.optInt("picMaxX");
        this.picMaxY = floor.optInt("picMaxY");
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCommName()
    {
        return commName;
    }

    public void setCommName(String commName)
    {
        this.commName = commName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSpecName()
    {
        return specName;
    }

    public void setSpecName(String specName)
    {
        this.specName = specName;
    }

    public String getArea()
    {
        return area;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public String getSrcArea()
    {
        return srcArea;
    }

    public void setSrcArea(String srcArea)
    {
        this.srcArea = srcArea;
    }

    public String getSmallPics()
    {
        return smallPics;
    }

    public void setSmallPics(String smallPics)
    {
        this.smallPics = smallPics;
    }

    public String getPics()
    {
        return pics;
    }

    public void setPics(String pics)
    {
        this.pics = pics;
    }

    public int getPicMaxX()
    {
        return picMaxX;
    }

    public void setPicMaxX(int picMaxX)
    {
        this.picMaxX = picMaxX;
    }

    public int getPicMaxY()
    {
        return picMaxY;
    }

    public void setPicMaxY(int picMaxY)
    {
        this.picMaxY = picMaxY;
    }

    /**
     * The write order must match the Parcel constructor field by field, including smallPics before
     * pics and the two ints last.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.city);
        dest.writeString(this.commName);
        dest.writeString(this.name);
        dest.writeString(this.specName);
        dest.writeString(this.area);
        dest.writeString(this.srcArea);
        dest.writeString(this.smallPics);
        dest.writeString(this.pics);
        dest.writeInt(this.picMaxX);
        dest.writeInt(this.picMaxY);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<WiFiTestFloorPlan> CREATOR = new Parcelable.Creator<WiFiTestFloorPlan>()
    {
        @Override
        public WiFiTestFloorPlan createFromParcel(Parcel in)
        {
            return new WiFiTestFloorPlan(in);
        }

        @Override
        public WiFiTestFloorPlan[] newArray(int size)
        {
            return new WiFiTestFloorPlan[size];
        }
    };

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // Null strings are dropped by put, while the two int bounds are always written, so a
            // default instance serialises to only {"picMaxX":100,"picMaxY":100}.
            json.put("id", this.id);
            json.put("city", this.city);
            json.put("commName", this.commName);
            json.put("name", this.name);
            json.put("specName", this.specName);
            json.put("area", this.area);
            json.put("srcArea", this.srcArea);
            json.put("smallPics", this.smallPics);
            json.put("pics", this.pics);
            json.put("picMaxX", this.picMaxX);
            json.put("picMaxY", this.picMaxY);
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }

        return json;
    }
}
