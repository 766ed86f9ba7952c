/*
 * Holds the list of URLs for an HTTP download test and converts it to a parcel or to JSON. In JSON
 * the list becomes a "url" array in list order.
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

public class HttpDownloadSetting implements Parcelable, IJSONObject {
    public static final Parcelable.Creator<HttpDownloadSetting> CREATOR =
        new Parcelable.Creator() {
            @Override
            public HttpDownloadSetting createFromParcel(Parcel source) {
                HttpDownloadSetting setting = new HttpDownloadSetting();
                // readArrayList mirrors writeList in writeToParcel, and a list written as null is
                // read back as null.
                setting.setUrl(source
                    .readArrayList(String.class.getClassLoader()));
                return setting;
            }

            @Override
            public HttpDownloadSetting[] newArray(int size) {
                return new HttpDownloadSetting[size];
            }
        };

    private List<String> url;

    public HttpDownloadSetting() {

    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        if (url != null) {
            try {
                JSONArray array = new JSONArray();
                for (String temp : url) {
                    array.put(temp);
                }
                object.put("url", array);
            } catch (JSONException exception) {
                Logger.error("HttpDownloadSetting", "toJSONObject JSONException");
            }
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(url);
    }
}
