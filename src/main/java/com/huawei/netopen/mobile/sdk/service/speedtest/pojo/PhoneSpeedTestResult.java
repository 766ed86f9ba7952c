/*
 * Carries the average, real-time and fastest speeds of a phone speed test together with its state,
 * and renders them as a JSONObject through the IJSONObject contract.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSpeedTestResult implements IJSONObject
{

    private float averageSpeed;

    private float realtimeSpeed;

    private float fastestSpeed;
    
    private SpeedTestState state;

    public SpeedTestState getState()
    {
        return state;
    }

    public void setState(SpeedTestState state)
    {
        this.state = state;
    }

    public float getAverageSpeed()
    {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed)
    {
        this.averageSpeed = averageSpeed;
    }

    public float getRealtimeSpeed()
    {
        return realtimeSpeed;
    }

    public void setRealtimeSpeed(float realtimeSpeed)
    {
        this.realtimeSpeed = realtimeSpeed;
    }

    public float getFastestSpeed()
    {
        return fastestSpeed;
    }

    public void setFastestSpeed(float fastestSpeed)
    {
        this.fastestSpeed = fastestSpeed;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // state must be set before this call. A null state throws NullPointerException here,
            // which the JSONException handler below does not catch.
            json.put("state", state.name());
            // US symbols fix the decimal separator to '.' whatever the device locale, and the
            // pattern gives two decimals, so 12.3456f becomes "12.35" and 0.5f becomes "0.50". The
            // speeds are stored as strings, not numbers.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("averageSpeed", df.format(averageSpeed));
            json.put("realtimeSpeed", df.format(realtimeSpeed));
            json.put("fastestSpeed", df.format(fastestSpeed));
            return json;
        } catch (JSONException e) {
            // On failure the error is logged and the object is returned with whatever keys were
            // already added.
            Logger.error("PhoneSpeedTestResult", "JSONException", e);
        }
        return json;
    }
}
