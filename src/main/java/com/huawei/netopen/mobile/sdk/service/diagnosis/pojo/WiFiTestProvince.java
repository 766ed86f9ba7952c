/*
 * Groups a province name with its list of WiFiTestCity entries and serialises the pair to an
 * Android Parcel and to nested JSON. The Parcel constructor reads the name, then the typed city
 * list through WiFiTestCity.CREATOR, mirroring writeToParcel. toJSONObject asks each city for its
 * own JSON.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestProvince implements Parcelable, IJSONObject
{
    private static final String logTag = WiFiTestProvince.class.getSimpleName();

    private String name;

    private List<WiFiTestCity> cities;

    protected WiFiTestProvince(Parcel in)
    {
        name = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so cities
        // may be null after unparcelling.
        cities = in.createTypedArrayList(WiFiTestCity.CREATOR);
    }

    public WiFiTestProvince()
    {

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<WiFiTestCity> getCities()
    {
        return cities;
    }

    public void setCities(List<WiFiTestCity> cities)
    {
        this.cities = cities;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeTypedList(cities);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<WiFiTestProvince> CREATOR = new Parcelable.Creator<WiFiTestProvince>()
    {
        @Override
        public WiFiTestProvince createFromParcel(Parcel in)
        {
            return new WiFiTestProvince(in);
        }

        @Override
        public WiFiTestProvince[] newArray(int size)
        {
            return new WiFiTestProvince[size];
        }
    };

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("name", this.name);
            JSONArray cityJson = new JSONArray();
            // The "cities" key is written only for a non-empty list. Both null and an empty list
            // yield just {"name":...}, so readers must treat a missing key as meaning no cities.
            if (this.cities != null && !this.cities.isEmpty())
            {
                for (WiFiTestCity city : this.cities)
                {
                    cityJson.put(city.toJSONObject());
                }
                json.put("cities", cityJson);
            }
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }

        return json;
    }
}
