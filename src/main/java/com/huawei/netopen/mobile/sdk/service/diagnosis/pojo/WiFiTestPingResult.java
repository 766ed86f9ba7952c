/*
 * Holds one ping measurement (a nullable network time, a packet loss value and a TTL) and
 * serialises it to an Android Parcel and to two JSON shapes. toJSONObject uses camelCase keys,
 * while toCloudJSONObject writes the same three values under hyphenated keys, so each consumer
 * must read the form it was given.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestPingResult implements Parcelable, ICloudJSONObject, IJSONObject
{
    /**
     * 网络耗时
     */
    private Long networkTimeout;

    /**
     * 丢包率
     */
    private float packetLossProbability;

    /**
     * TTL时间
     */
    private int ttl;

    public Long getNetworkTimeout()
    {
        return networkTimeout;
    }

    public void setNetworkTimeout(Long networkTimeout)
    {
        this.networkTimeout = networkTimeout;
    }

    public float getPacketLossProbability()
    {
        return packetLossProbability;
    }

    public void setPacketLossProbability(float packetLossProbability)
    {
        this.packetLossProbability = packetLossProbability;
    }

    public int getTtl()
    {
        return ttl;
    }

    public void setTtl(int ttl)
    {
        this.ttl = ttl;
    }

    public static final Parcelable.Creator<WiFiTestPingResult> CREATOR = new Parcelable.Creator<WiFiTestPingResult>()
    {
        public WiFiTestPingResult createFromParcel(Parcel in)
        {
            WiFiTestPingResult result = new WiFiTestPingResult();
            // Reads follow the write order: nullable Long, float, int.
            result.setNetworkTimeout((Long) in.readValue(Long.class.getClassLoader()));
            result.setPacketLossProbability(in.readFloat());
            result.setTtl(in.readInt());
            return result;
        }

        public WiFiTestPingResult[] newArray(int size)
        {
            return new WiFiTestPingResult[size];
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
        // networkTimeout is a boxed Long written as a value, so null is kept across parceling.
        dest.writeValue(networkTimeout);
        dest.writeFloat(packetLossProbability);
        dest.writeInt(ttl);
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // A null networkTimeout removes the key instead of writing JSON null.
            // packetLossProbability is widened to a double for put, which throws JSONException for
            // NaN or infinity. In that case ttl is never put and the partial object is returned
            // after logging, for example {"networkTimeout":12}.
            json.put("networkTimeout", networkTimeout);
            json.put("packetLossProbability", this.packetLossProbability);
            json.put("ttl", this.ttl);
        }
        catch (JSONException e)
        {
            Logger.error("WiFiTestPingResult", "WiFiTestPingResult JSONException");
        }

        return json;
    }

    @Override
    public JSONObject toCloudJSONObject()
    {
        JSONObject json = new JSONObject();
        try
        {
            // Same values as toJSONObject under hyphenated names. The same null and NaN rules
            // apply, so a NaN loss value again leaves ttl out.
            json.put("network-timeout", networkTimeout);
            json.put("packet-loss-probability", this.packetLossProbability);
            json.put("ttl", this.ttl);
        }
        catch (JSONException e)
        {
            Logger.error("WiFiTestPingResult", "WiFiTestPingResult JSONException");
        }

        return json;
    }
}
