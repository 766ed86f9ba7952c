/*
 * Carries the user id and device id of a comprehensive evaluation and converts them to a parcel or
 * to JSON under "userId" and "deviceId". These are the same keys ComprehensiveEvaluationResult's
 * JSON constructor reads back.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveEvaluationUserInfo implements Parcelable, IJSONObject {

    /**
     * Reads userId then deviceId, the order writeToParcel writes them; swapping either side would
     * swap the two values.
     */
    public static final Parcelable.Creator<ComprehensiveEvaluationUserInfo> CREATOR =
        new Parcelable.Creator() {
            public ComprehensiveEvaluationUserInfo createFromParcel(Parcel in) {
                ComprehensiveEvaluationUserInfo temp = new ComprehensiveEvaluationUserInfo();
                temp.setUserId(in.readString());
                temp.setDeviceId(in.readString());
                return temp;
            }

            public ComprehensiveEvaluationUserInfo[] newArray(int size) {
                return new ComprehensiveEvaluationUserInfo[size];
            }
        };

    private String userId;

    private String deviceId;

    public ComprehensiveEvaluationUserInfo() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(deviceId);
    }

    /**
     * A null field is left out of the JSON, since org.json's put with null removes the key, and
     * the reader then sees an empty string.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("deviceId", deviceId);
        } catch (JSONException exception) {
            Logger.error("ComprehensiveEvaluationUserInfo JSONException ", exception.getMessage());
        }
        return json;
    }
}
