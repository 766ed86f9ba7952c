/*
 * Carries a single check item identifier, either as a JSON object with the key "checkItemId" or as
 * one string in a Parcel that CREATOR reads back into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckItemInfo implements Parcelable, IJSONObject {
    private static final String TAG = CheckItemInfo.class.getSimpleName();
    private String checkItemId;

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            // A null id makes put drop the key, so the result is then an empty object.
            jo.put("checkItemId", checkItemId);
        } catch(JSONException e) {
            // The exception is logged, and the object is returned anyway.
            Logger.error(TAG, "JSONException", e);
        }
        return jo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel, matched by the single readString in createFromParcel.
        dest.writeString(this.checkItemId);
    }

    /**
     * Generic Creator, so createFromParcel and newArray return CheckItemInfo types directly with
     * no cast by callers.
     */
    public static final Creator<CheckItemInfo> CREATOR = new Creator<CheckItemInfo>() {
        @Override
        public CheckItemInfo createFromParcel(Parcel source) {
            CheckItemInfo checkItemInfo = new CheckItemInfo();
            checkItemInfo.setCheckItemId(source.readString());
            return checkItemInfo;
        }

        @Override
        public CheckItemInfo[] newArray(int size) {
            return new CheckItemInfo[size];
        }
    };
}
