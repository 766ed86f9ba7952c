/*
 * Records a chosen province, city id and city name, and serialises them to an Android Parcel and
 * to JSON. The CREATOR calls the protected Parcel constructor, which must read the three strings
 * in exactly the order writeToParcel writes them.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestCitySetting implements Parcelable, IJSONObject
{
    private static final String logTag = WiFiTestCitySetting.class.getSimpleName();

    private String cityId;

    private String cityName;

    private String province;

    protected WiFiTestCitySetting(Parcel in)
    {
        // The Parcel order is province, cityId, cityName, not the field declaration order. Reading
        // in declaration order would place the province value into cityId.
        province = in.readString();
        cityId = in.readString();
        cityName = in.readString();
    }

    public WiFiTestCitySetting()
    {
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getCityId()
    {
        return cityId;
    }

    public void setCityId(String cityId)
    {
        this.cityId = cityId;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(province);
        dest.writeString(cityId);
        dest.writeString(cityName);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<WiFiTestCitySetting> CREATOR = new Parcelable.Creator<WiFiTestCitySetting>()
    {
        @Override
        public WiFiTestCitySetting createFromParcel(Parcel in)
        {
            return new WiFiTestCitySetting(in);
        }

        @Override
        public WiFiTestCitySetting[] newArray(int size)
        {
            return new WiFiTestCitySetting[size];
        }
    };

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // Each put with a null string removes that key, so unset fields are absent from the
            // result rather than written as JSON null.
            json.put("province", province);
            json.put("cityId", cityId);
            json.put("cityName", cityName);
        }
        catch (JSONException e)
        {
            // Only the exception's string form is logged, and the partly filled object is still
            // returned.
            Logger.error(logTag, String.valueOf(e));
        }

        return json;
    }
}
