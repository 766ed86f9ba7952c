/*
 * Holds the outcome of one optimization run (an id, a status enum and a failure reason) and moves
 * it between JSON and an Android Parcel. The JSON constructor and toJSONObject use the same three
 * keys. createFromParcel reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizationResult implements Parcelable, IJSONObject {
    /**
     * OptimizationId
     */
    private String optimizationId;

    /**
     * OptimizationStatus
     */
    private OptimizationStatus optimizationStatus;

    /**
     * failReason
     */
    private String failReason;

    /**
     * Rebuilds an instance by reading the id, status and reason in the same order writeToParcel
     * wrote them; reordering either side would shift every field after the change.
     */
    public static final Parcelable.Creator<OptimizationResult> CREATOR = new Creator() {
        @Override
        public OptimizationResult createFromParcel(Parcel source) {
            OptimizationResult result = new OptimizationResult();
            result.setOptimizationId(source.readString());
            // readValue returns whatever writeValue stored, including null, so an unset status
            // survives the round trip as null.
            result.setOptimizationStatus((OptimizationStatus) source.readValue(OptimizationStatus.class.getClassLoader()));
            result.setFailReason(source.readString());
            return result;
        }

        @Override
        public OptimizationResult[] newArray(int size) {
            return new OptimizationResult[size];
        }
    };

    public OptimizationResult() {
        // 无参构造方法
    }

    /**
     * optString yields an empty string for a missing key, so optimizationId and failReason are
     * never null after this constructor.
     */
    public OptimizationResult(JSONObject obj) {
        this.optimizationId = obj.optString("optimizationId");
        // Matches the status by exact, case-sensitive enum name; if the text equals no constant
        // name, for example a different letter case, the loop ends without a match and the field
        // stays null.
        for (OptimizationStatus status : OptimizationStatus.values()) {
            if (status.name().equals(obj.optString("optimizationStatus"))) {
                this.optimizationStatus = status;
                break;
            }
        }
        this.failReason = obj.optString("failReason");
    }

    public String getOptimizationId() {
        return optimizationId;
    }

    public void setOptimizationId(String optimizationId) {
        this.optimizationId = optimizationId;
    }

    public OptimizationStatus getOptimizationStatus() {
        return optimizationStatus;
    }

    public void setOptimizationStatus(OptimizationStatus optimizationStatus) {
        this.optimizationStatus = optimizationStatus;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(optimizationId);
        // writeValue tags the value with its type so that readValue in CREATOR can restore it.
        dest.writeValue(optimizationStatus);
        dest.writeString(failReason);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("optimizationId", this.optimizationId);
            // The status is put as the enum object itself rather than as a string.
            result.put("optimizationStatus", this.optimizationStatus);
            result.put("failReason", this.failReason);
        } catch (JSONException e) {
            // A JSONException is only logged; the object is still returned with whatever keys were
            // put before the failure.
            Logger.error(OptimizationResult.class.getSimpleName(), "toJSONObject JSONException", e);
        }
        return result;
    }
}
