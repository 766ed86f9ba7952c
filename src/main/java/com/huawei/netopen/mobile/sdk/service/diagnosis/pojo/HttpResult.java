/*
 * Holds the measurements of an HTTP test: total time, file size, rate, connection delay and
 * transmission delay. It converts them to a parcel or to a local JSON object, and unlike
 * FtpDownloadResult it has no cloud form. The first four fields are protected so subclasses can
 * read them directly, while transmissionDelay is private and reached through its accessors.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult implements Parcelable, IJSONObject {

    /**
     * Reads the five fields in writeToParcel's order: totalTime, fileSize, rate, connectionDelay,
     * transmissionDelay.
     */
    public static final Parcelable.Creator<HttpResult> CREATOR = new Parcelable.Creator() {
        public HttpResult createFromParcel(Parcel source) {
            HttpResult result = new HttpResult();
            result.setTotalTime(source.readInt());
            result.setFileSize(source.readInt());
            result.setRate(source.readFloat());
            result.setConnectionDelay(source.readInt());
            result.setTransmissionDelay(source.readInt());

            return result;
        }

        public HttpResult[] newArray(int size) {
            return new HttpResult[size];
        }
    };

    protected int totalTime;

    protected int fileSize;

    protected float rate;

    protected int connectionDelay;

    private int transmissionDelay;

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getConnectionDelay() {
        return connectionDelay;
    }

    public void setConnectionDelay(int connectionDelay) {
        this.connectionDelay = connectionDelay;
    }

    public int getTransmissionDelay() {
        return transmissionDelay;
    }

    public void setTransmissionDelay(int transmissionDelay) {
        this.transmissionDelay = transmissionDelay;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("totalTime", totalTime);
            json.put("fileSize", fileSize);
            // Rounds rate to one decimal with a dot separator before storing it as a number. For
            // example, 3.96f formats as "4.0" and is stored as 4.0, so the JSON value can differ
            // from getRate().
            DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("rate", (Float.valueOf(df.format(rate))));
            json.put("connectionDelay", connectionDelay);
            json.put("transmissionDelay", transmissionDelay);
        } catch (JSONException exception) {
            Logger.error("FtpDownloadResult", "toJSONObject JSONException");
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match CREATOR.createFromParcel.
        dest.writeInt(totalTime);
        dest.writeInt(fileSize);
        dest.writeFloat(rate);
        dest.writeInt(connectionDelay);
        dest.writeInt(transmissionDelay);

    }
}
