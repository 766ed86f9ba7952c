/*
 * Rebuilds a GET measurement from a parcel through CREATOR and writes its cloud JSON. Unlike
 * HttpDownloadResult, the JSON also carries connection-delay, while transmissionDelay stays out of
 * it.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP GET measurement of a Wi-Fi test point. Same fields and parcel layout as HttpResult.
 */
public class HttpGetResult extends HttpResult implements ICloudJSONObject {

    public static final Parcelable.Creator<HttpGetResult> CREATOR = new Parcelable.Creator<HttpGetResult>() {
        @Override
        public HttpGetResult createFromParcel(Parcel source) {
            // The read order must equal the parcel's write order; swapping two int reads silently
            // exchanges their values.
            HttpGetResult result = new HttpGetResult();
            result.setTotalTime(source.readInt());
            result.setFileSize(source.readInt());
            result.setRate(source.readFloat());
            result.setConnectionDelay(source.readInt());
            result.setTransmissionDelay(source.readInt());
            return result;
        }

        @Override
        public HttpGetResult[] newArray(int size) {
            return new HttpGetResult[size];
        }
    };

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("total-time", totalTime);
            json.put("file-size", fileSize);
            // Keeps one decimal with US symbols, so the text always uses a dot; for example, a
            // rate of 7.96f becomes "8.0" and then 8.0f.
            DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("rate", Float.valueOf(df.format(rate)));
            json.put("connection-delay", connectionDelay);
        } catch (JSONException exception) {
            Logger.error("HttpGetResult", "toCloudJSONObject JSONException");
        }
        return json;
    }
}
