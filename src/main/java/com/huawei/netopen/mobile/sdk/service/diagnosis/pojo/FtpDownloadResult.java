/*
 * Holds the measurements of an FTP download test, namely total time, file size, rate and two
 * delays. It converts them to a parcel, a local JSON object and a cloud JSON object. The local
 * form carries all five fields. The cloud form, with hyphenated keys, carries only total time,
 * file size and rate. Both JSON forms round the rate to one decimal place.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FtpDownloadResult implements Parcelable, ICloudJSONObject, IJSONObject {

    /**
     * Reads the fields in the exact order writeToParcel writes them: totalTime, fileSize, rate,
     * connectionDelay, transmissionDelay.
     */
    public static final Parcelable.Creator<FtpDownloadResult> CREATOR = new Parcelable.Creator() {
        public FtpDownloadResult createFromParcel(Parcel source) {
            FtpDownloadResult result = new FtpDownloadResult();
            result.setTotalTime(source.readInt());
            result.setFileSize(source.readInt());
            result.setRate(source.readFloat());
            result.setConnectionDelay(source.readInt());
            result.setTransmissionDelay(source.readInt());
            return result;
        }

        public FtpDownloadResult[] newArray(int size) {
            return new FtpDownloadResult[size];
        }
    };

    private int connectionDelay;

    private int transmissionDelay;

    private int fileSize;

    private int totalTime;

    private float rate;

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
            // The ".0" pattern rounds to one decimal with DecimalFormat's default half-even mode,
            // e.g. 12.345f gives "12.3". Locale.US fixes a dot as separator so Float.valueOf can
            // parse the text back; a comma separator would make it throw NumberFormatException. A
            // rate below 1 formats without a leading zero, e.g. ".5", which Float.valueOf still
            // accepts.
            DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("rate", Float.valueOf(df.format(rate)));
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

    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("total-time", totalTime);
            json.put("file-size", fileSize);
            DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
            json.put("rate", Float.valueOf(df.format(rate)));
        } catch (JSONException exception) {
            Logger.error("FtpDownloadResult", "toJSONObject JSONException");
        }
        return json;

    }
}
