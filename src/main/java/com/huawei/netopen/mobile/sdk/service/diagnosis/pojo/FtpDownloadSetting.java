/*
 * Holds the address and login for an FTP download test and passes them on as a parcel or as JSON
 * with keys "url", "userName" and "password".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class FtpDownloadSetting implements Parcelable, IJSONObject {
    /**
     * Reads url, userName, password in the same order writeToParcel writes them; both sides must
     * change together.
     */
    public static final Parcelable.Creator<FtpDownloadSetting> CREATOR =
        new Parcelable.Creator() {
            @Override
            public FtpDownloadSetting createFromParcel(Parcel source) {
                FtpDownloadSetting setting = new FtpDownloadSetting();
                setting.setUrl(source.readString());
                setting.setUserName(source.readString());
                setting.setPassword(source.readString());
                return setting;
            }

            @Override
            public FtpDownloadSetting[] newArray(int size) {
                return new FtpDownloadSetting[size];
            }
        };

    /**
     * Stored as given; no format check is done here.
     */
    private String url;

    private String userName;

    private String password;

    public FtpDownloadSetting() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Each field goes into the JSON as given, password included. A null field is left out because
     * org.json's put with null removes the key.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();

        try {
            object.put("url", url);
            object.put("userName", userName);
            object.put("password", password);
        } catch (JSONException exception) {
            Logger.error("FtpDownloadSetting", "JSONException toJSONObject");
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
        dest.writeString(userName);
        dest.writeString(password);
    }
}
