/*
 * Request parameter naming the check task whose result is wanted; it carries one checkTaskId and
 * converts it to a parcel or to JSON under "checkTaskId".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckResultParam implements Parcelable, IJSONObject {
    /**
     * The class's simple name, used as the log tag.
     */
    private static final String logTag = GetCheckResultParam.class.getSimpleName();

    public static final Parcelable.Creator<GetCheckResultParam> CREATOR = new Parcelable.Creator() {
        public GetCheckResultParam createFromParcel(Parcel source) {
            GetCheckResultParam param = new GetCheckResultParam();
            param.setCheckTaskId(source.readString());
            return param;
        }

        public GetCheckResultParam[] newArray(int size) {
            return new GetCheckResultParam[size];
        }
    };

    private String checkTaskId;

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }

    /**
     * A null checkTaskId gives an empty object, as org.json's put with null removes the key. A
     * JSONException is logged with the exception itself and an empty message.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("checkTaskId", checkTaskId);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkTaskId);
    }
}
