/*
 * Rebuilds a download measurement from a parcel through CREATOR and writes part of it as cloud
 * JSON. The JSON carries total-time, file-size and rate only; both delays travel in the parcel
 * alone.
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
 * HTTP download measurement of a Wi-Fi test point. Same fields and parcel layout as HttpResult.
 */
public class HttpDownloadResult extends HttpResult implements ICloudJSONObject {

    public static final Parcelable.Creator<HttpDownloadResult> CREATOR = new Parcelable.Creator<HttpDownloadResult>() {
        @Override
        public HttpDownloadResult createFromParcel(Parcel source) {
            // Reads the five fields in a fixed order that must match the order they were written,
            // or values land in the wrong fields.
            HttpDownloadResult result = new HttpDownloadResult();
            result.setTotalTime(source.readInt());
            result.setFileSize(source.readInt());
            result.setRate(source.readFloat());
            result.setConnectionDelay(source.readInt());
            result.setTransmissionDelay(source.readInt());
            return result;
        }

        @Override
        public HttpDownloadResult[] newArray(int size) {
            return new HttpDownloadResult[size];
        }
    };

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("total-time", totalTime);
            json.put("file-size", fileSize);
            // US symbols force a dot separator so that Float.valueOf parses the text in any device
            // locale, and ".0" keeps one decimal. For example, 12.345f gives "12.3" and 0.5f gives
            // ".5".
            DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("rate", Float.valueOf(df.format(rate)));
        } catch (JSONException exception) {
            Logger.error("HttpDownloadResult", "toCloudJSONObject JSONException");
        }
        return json;
    }
}
