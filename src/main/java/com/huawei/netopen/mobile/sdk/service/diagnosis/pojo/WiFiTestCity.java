/*
 * Holds a city id and name, moving them through an Android Parcel and into JSON. The CREATOR
 * delegates to the protected Parcel constructor, which reads the id and then the name in the order
 * writeToParcel writes them.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestCity implements Parcelable, IJSONObject
{

    private String id;
    
    private String name;

    protected WiFiTestCity(Parcel in)
    {
        // Must stay in step with writeToParcel: id first, then name.
        id = in.readString();
        name = in.readString();
    }

    public WiFiTestCity()
    {
        
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
     
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<WiFiTestCity> CREATOR = new Parcelable.Creator<WiFiTestCity>()
    {
        @Override
        public WiFiTestCity createFromParcel(Parcel in)
        {
            return new WiFiTestCity(in);
        }

        @Override
        public WiFiTestCity[] newArray(int size)
        {
            return new WiFiTestCity[size];
        }
    };

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A null id or name is dropped from the output, because put with a null value removes
            // the key; a city with only a name set gives just {"name":...}.
            json.put("id", id);
            json.put("name", name);
        }
        catch (JSONException e)
        {
            Logger.error("", "", e);
        }
     
     return json;
    }
}
