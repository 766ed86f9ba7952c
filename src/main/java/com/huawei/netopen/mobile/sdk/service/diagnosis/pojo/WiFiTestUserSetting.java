/*
 * Wraps a single user id string so it can be passed through a Parcel or sent as JSON under the key
 * userId.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestUserSetting implements Parcelable, IJSONObject {

    /**
     * user Id.
     */
    private String userId;

    /**
     * Gets user Id.
     *
     * @return id will be gotten.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets user Id.
     *
     * @param userId id will be set.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null userId makes put drop the key, giving an empty JSON object.
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            Logger.error("WiFiTestUserSetting", "toJSONObject JSONException");
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // writeValue tags the value with its type, so a null id round-trips as null through the
        // matching readValue in CREATOR.
        parcel.writeValue(userId);
    }

    public static final Creator<WiFiTestUserSetting> CREATOR = new Creator<WiFiTestUserSetting>() {
        @Override
        public WiFiTestUserSetting createFromParcel(Parcel in) {
            WiFiTestUserSetting setting = new WiFiTestUserSetting();
            // readValue returns Object, so the cast assumes the parcel position holds the string
            // written by writeToParcel.
            setting.setUserId((String) in.readValue(WiFiTestUserSetting.class.getClassLoader()));
            return setting;
        }

        @Override
        public WiFiTestUserSetting[] newArray(int size) {
            return new WiFiTestUserSetting[size];
        }
    };
}
