/*
 * Carries a single optimization identifier, exposed as JSON under optimizationId and parcelled as
 * one string that CREATOR reads back. There is no JSON constructor, so callers set the identifier
 * through setOptimizationId.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizationInfo implements Parcelable, IJSONObject {
    /**
     * The simple class name, used as the log tag.
     */
    private static final String logTag = OptimizationInfo.class.getSimpleName();
    public static final Creator<OptimizationInfo> CREATOR = new Creator<OptimizationInfo>() {
        public OptimizationInfo createFromParcel(Parcel source) {
            OptimizationInfo optimizationInfo = new OptimizationInfo();
            // Reads the one string that writeToParcel writes; a null identifier comes back null.
            optimizationInfo.setOptimizationId(source.readString());
            return optimizationInfo;
        }

        public OptimizationInfo[] newArray(int size) {
            return new OptimizationInfo[size];
        }
    };
    private String optimizationId;

    public String getOptimizationId() {
        return optimizationId;
    }

    public void setOptimizationId(String optimizationId) {
        this.optimizationId = optimizationId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null identifier removes the key, so an unset id yields an empty object.
            jsonObject.put("optimizationId", optimizationId);
        } catch (JSONException e) {
            // Failures are logged with the exception, and the object is still returned.
            Logger.error(logTag, "", e);
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optimizationId);
    }
}
