/*
 * Wraps a list of CheckResult entries. It writes them to JSON under "checkResultList" by calling
 * each entry's toJSONObject, and to a Parcel as a list that CREATOR reads back with CheckResult's
 * class loader.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultInfo implements Parcelable, IJSONObject {
    private List<CheckResult> checkResultList;

    public List<CheckResult> getCheckResultList() {
        return checkResultList;
    }

    public void setCheckResultList(List<CheckResult> checkResultList) {
        this.checkResultList = checkResultList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        // The array is created outside the try block and always put, so the key holds an empty
        // array when the list is null.
        JSONArray ja = new JSONArray();
        try {
            if (checkResultList != null) {
                for (CheckResult checkResult : checkResultList) {
                    // Each entry converts itself, so the shape of every array element is set by
                    // CheckResult.toJSONObject.
                    ja.put(checkResult.toJSONObject());
                }
            }
            jo.put("checkResultList",ja);
        } catch(JSONException e) {
            Logger.error("CheckResultInfo", "JSONException");
        }
        return jo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each entry with writeValue; a null list is written as a marker that
        // readArrayList turns back into null.
        dest.writeList(this.checkResultList);
    }

    public static final Creator<CheckResultInfo> CREATOR = new Creator<CheckResultInfo>() {
        @Override
        public CheckResultInfo createFromParcel(Parcel source) {
            CheckResultInfo checkResultInfo = new CheckResultInfo();
            // The class loader lets the parcel rebuild the CheckResult entries from their
            // Parcelable form.
            checkResultInfo.setCheckResultList(source.readArrayList(CheckResult.class.getClassLoader()));
            return checkResultInfo;
        }

        @Override
        public CheckResultInfo[] newArray(int size) {
            return new CheckResultInfo[size];
        }
    };
}
