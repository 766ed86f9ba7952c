/*
 * Holds the single URL for an HTTP GET test and converts it to a parcel or to JSON under the key
 * "url".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetSetting implements Parcelable, IJSONObject {


    /**
     * Reads back the one string writeToParcel writes.
     */
    public static final Parcelable.Creator<HttpGetSetting> CREATOR = new Parcelable.Creator() {
        public HttpGetSetting createFromParcel(Parcel source) {
            HttpGetSetting temp = new HttpGetSetting();
            temp.setUrl(source.readString());
            return temp;
        }

        public HttpGetSetting[] newArray(int size) {
            return new HttpGetSetting[size];
        }
    };

    private String url;

    public HttpGetSetting() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null url gives an empty object, since org.json's put with null removes the key.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
        } catch (JSONException exception) {
            Logger.error("HttpGetSetting", "toJSONObject JSONException");
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
