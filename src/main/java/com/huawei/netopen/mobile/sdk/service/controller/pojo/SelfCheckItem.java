/*
 * Holds three string IDs for one self-check result: the check item, its linked optimization item
 * and its description. It offers two encodings: Parcel transfer between Android components, and a
 * JSONObject through the IJSONObject interface. Both encodings cover the same three fields in the
 * same order, and each JSON key equals its field name.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckItem implements Parcelable,IJSONObject {

    private static final String LOG_TAG = SelfCheckItem.class.getSimpleName();
    // 自检项ID
    private String checkItemId;

    // 自检联动优化项ID
    private String optimizedItemId;

    // 自检描述信息ID
    private String descriptionId;

    public SelfCheckItem() {

    }

    /**
     * Reads the three strings in the order writeToParcel writes them, and a null ID comes back as
     * null.
     */
    protected SelfCheckItem(Parcel in) {
        checkItemId = in.readString();
        optimizedItemId = in.readString();
        descriptionId = in.readString();
    }

    public static final Creator<SelfCheckItem> CREATOR = new Creator<SelfCheckItem>() {
        @Override
        public SelfCheckItem createFromParcel(Parcel in) {
            return new SelfCheckItem(in);
        }

        @Override
        public SelfCheckItem[] newArray(int size) {
            return new SelfCheckItem[size];
        }
    };

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getOptimizedItemId() {
        return optimizedItemId;
    }

    public void setOptimizedItemId(String optimizedItemId) {
        this.optimizedItemId = optimizedItemId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkItemId);
        dest.writeString(optimizedItemId);
        dest.writeString(descriptionId);
    }

    @Override
    public JSONObject toJSONObject() {
        // org.json's put with a null value removes the key instead of storing null, so an unset ID
        // is absent from the result; for example, setting only checkItemId yields an object with
        // one key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("checkItemId", checkItemId);
            jsonObject.put("optimizedItemId", optimizedItemId);
            jsonObject.put("descriptionId", descriptionId);
        }catch (JSONException e){
            Logger.error(LOG_TAG, String.valueOf(e));
        }

        return jsonObject;
    }
}
