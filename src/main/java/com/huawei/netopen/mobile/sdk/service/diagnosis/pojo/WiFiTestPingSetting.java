/*
 * Holds the address for a ping test and passes it through an Android Parcel or into a one-key JSON
 * object.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestPingSetting implements Parcelable, IJSONObject
{
    /**
     * 网址或ip地址
     */
    private String address;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public static final Parcelable.Creator<WiFiTestPingSetting> CREATOR = new Parcelable.Creator<WiFiTestPingSetting>()
    {
        // Built through the implicit no-argument constructor and the setter, reading the single
        // string that writeToParcel writes; a null address stays null.
        public WiFiTestPingSetting createFromParcel(Parcel in)
        {
            WiFiTestPingSetting setting = new WiFiTestPingSetting();
            setting.setAddress(in.readString());
            return setting;
        }

        public WiFiTestPingSetting[] newArray(int size)
        {
            return new WiFiTestPingSetting[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(address);
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A null address removes the key, so an unset setting serialises to an empty object
            // {}.
            json.put("address", this.address);
        }
        catch (JSONException e)
        {
            Logger.error("WiFiTestPingSetting", "toJSONObject JSONException");
        }

        return json;
    }
}
