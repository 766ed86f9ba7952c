/*
 * Holds upstream and downstream bandwidth values as ints and serialises them to JSON and to an
 * Android Parcel. There is only the implicit no-argument constructor. The CREATOR rebuilds an
 * instance through the setters, reading the two ints in the same up-then-down order that
 * writeToParcel writes them.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestBandwidthSetting implements Parcelable, IJSONObject
{
    /**
     * 宽带上行速率
     */
    private int bandwidthUp;

    /**
     * 宽带下行速率
     */
    private int bandwidthDown;

    public int getBandwidthUp()
    {
        return bandwidthUp;
    }

    public void setBandwidthUp(int bandwidthUp)
    {
        this.bandwidthUp = bandwidthUp;
    }

    public int getBandwidthDown()
    {
        return bandwidthDown;
    }

    public void setBandwidthDown(int bandwidthDown)
    {
        this.bandwidthDown = bandwidthDown;
    }

    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // Both values are plain ints with no null case, so an unset instance gives
            // {"bandwidthUp":0,"bandwidthDown":0}.
            json.put("bandwidthUp", bandwidthUp);
            json.put("bandwidthDown", bandwidthDown);
        }
        catch (JSONException e)
        {
            Logger.error("WiFiTestBandwidthSetting", "toJSONObject JSONException");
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
        dest.writeInt(bandwidthUp);
        dest.writeInt(bandwidthDown);
    }

    public static final Parcelable.Creator<WiFiTestBandwidthSetting> CREATOR =
            new Parcelable.Creator<WiFiTestBandwidthSetting>()
    {
        @Override
        public WiFiTestBandwidthSetting createFromParcel(Parcel source)
        {
            WiFiTestBandwidthSetting setting = new WiFiTestBandwidthSetting();
            // Order matters here: the first int read is the upload value because writeToParcel
            // writes bandwidthUp first.
            setting.setBandwidthUp(source.readInt());
            setting.setBandwidthDown(source.readInt());
            return setting;
        }

        @Override
        public WiFiTestBandwidthSetting[] newArray(int size)
        {
            return new WiFiTestBandwidthSetting[size];
        }
    };
}
