/*
 * Carries a single check task identifier, either as a JSON object with the key "checkTaskId" or as
 * one string in a Parcel that CREATOR reads back.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelCheckParam implements Parcelable, IJSONObject {
    private static final String TAG = CancelCheckParam.class.getSimpleName();

    private String checkTaskId;

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            // A null id leaves the key out, because put with a null value removes it.
            jo.put("checkTaskId", checkTaskId);
        } catch(JSONException e) {
            // Logged with an empty message; the possibly empty object is still returned.
            Logger.error(TAG, "", e);
        }
        return jo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds exactly one string, so createFromParcel must read exactly one.
        dest.writeString(this.checkTaskId);

    }

    /**
     * Raw Creator, so the overrides return Object and Object[] instead of CancelCheckParam types.
     */
    public static final Parcelable.Creator<CancelCheckParam> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            CancelCheckParam cancelCheckParam = new CancelCheckParam();
            cancelCheckParam.setCheckTaskId(source.readString());
            return cancelCheckParam;
        }

        @Override
        public Object[] newArray(int size) {
            return new CancelCheckParam[size];
        }
    };
}
