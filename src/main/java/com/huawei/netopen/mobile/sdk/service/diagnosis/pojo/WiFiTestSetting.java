/*
 * Bundles seven diagnosis sub-settings (ping, HTTP get, HTTP download, FTP download, bandwidth,
 * user and city) into one object that can be passed through an Android Parcel or turned into JSON.
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that same
 * order, so the two sequences must always be changed together. toJSONObject calls into the first
 * four settings without a null check, so those four must be set before it is called. The last
 * three are added only when present.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiTestSetting implements Parcelable, IJSONObject {

    private WiFiTestPingSetting pingSetting;

    private HttpGetSetting httpGetSetting;

    private HttpDownloadSetting httpDownloadSetting;

    private FtpDownloadSetting ftpDownloadSetting;

    private WiFiTestBandwidthSetting bandwidthSetting;

    private WiFiTestUserSetting userSetting;

    private WiFiTestCitySetting citySetting;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // writeValue stores a type tag before each value, so a null field is written as null and
        // readValue later restores it as null. Each sub-setting must be a type that writeValue
        // supports, such as a Parcelable.
        parcel.writeValue(pingSetting);
        parcel.writeValue(httpGetSetting);
        parcel.writeValue(httpDownloadSetting);
        parcel.writeValue(ftpDownloadSetting);
        parcel.writeValue(bandwidthSetting);
        parcel.writeValue(userSetting);
        parcel.writeValue(citySetting);
    }

    /**
     * The raw Creator type is why each value read in createFromParcel is cast explicitly to its
     * setting class.
     */
    public static final Parcelable.Creator<WiFiTestSetting> CREATOR = new Creator() {

        @Override
        public WiFiTestSetting createFromParcel(Parcel source) {
            WiFiTestSetting settings = new WiFiTestSetting();
            // Each read uses that setting class's own class loader so readValue can instantiate
            // the Parcelable. The seven reads must follow the exact write order of writeToParcel,
            // or values land in the wrong fields or the casts fail.
            settings.setPingSetting((WiFiTestPingSetting) source.readValue(WiFiTestPingSetting.class
                .getClassLoader()));
            settings.setHttpGetSetting((HttpGetSetting) source.readValue(HttpGetSetting.class.getClassLoader()));
            settings.setHttpDownloadSetting((HttpDownloadSetting) source.readValue(HttpDownloadSetting.class
                .getClassLoader()));
            settings.setFtpDownloadSetting((FtpDownloadSetting) source.readValue(FtpDownloadSetting.class
                .getClassLoader()));
            settings.setBandwidthSetting((WiFiTestBandwidthSetting) source.readValue(
                WiFiTestBandwidthSetting.class.getClassLoader()));
            settings.setUserSetting((WiFiTestUserSetting) source.readValue(WiFiTestUserSetting.class.getClassLoader()));
            settings.setCitySetting((WiFiTestCitySetting) source.readValue(WiFiTestCitySetting.class.getClassLoader()));
            return settings;
        }

        @Override
        public WiFiTestSetting[] newArray(int size) {
            return new WiFiTestSetting[size];
        }

    };

    public WiFiTestPingSetting getPingSetting() {
        return pingSetting;
    }

    public void setPingSetting(WiFiTestPingSetting pingSetting) {
        this.pingSetting = pingSetting;
    }

    public HttpGetSetting getHttpGetSetting() {
        return httpGetSetting;
    }

    public void setHttpGetSetting(HttpGetSetting httpGetSetting) {
        this.httpGetSetting = httpGetSetting;
    }

    public HttpDownloadSetting getHttpDownloadSetting() {
        return httpDownloadSetting;
    }

    public void setHttpDownloadSetting(HttpDownloadSetting httpDownloadSetting) {
        this.httpDownloadSetting = httpDownloadSetting;
    }

    public FtpDownloadSetting getFtpDownloadSetting() {
        return ftpDownloadSetting;
    }

    public void setFtpDownloadSetting(FtpDownloadSetting ftpDownloadSetting) {
        this.ftpDownloadSetting = ftpDownloadSetting;
    }

    public WiFiTestBandwidthSetting getBandwidthSetting() {
        return bandwidthSetting;
    }

    public void setBandwidthSetting(WiFiTestBandwidthSetting bandwidthSetting) {
        this.bandwidthSetting = bandwidthSetting;
    }

    public void setUserSetting(WiFiTestUserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public WiFiTestUserSetting getUserSetting() {
        return userSetting;
    }

    public WiFiTestCitySetting getCitySetting() {
        return citySetting;
    }

    public void setCitySetting(WiFiTestCitySetting citySetting) {
        this.citySetting = citySetting;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jasonObject = new JSONObject();
        try {
            // These four calls dereference their fields directly. A null ping, HTTP get, HTTP
            // download or FTP download setting throws a NullPointerException, which the
            // JSONException handler below does not catch.
            jasonObject.put("pingSetting", pingSetting.toJSONObject());
            jasonObject.put("httpGetSetting", httpGetSetting.toJSONObject());
            jasonObject.put("httpDownloadSetting", httpDownloadSetting.toJSONObject());
            jasonObject.put("ftpDownloadSetting", ftpDownloadSetting.toJSONObject());
            // The optional settings are skipped when null, so the key is absent from the output
            // rather than holding a JSON null.
            if (bandwidthSetting != null) {
                jasonObject.put("bandwidthSetting", bandwidthSetting.toJSONObject());
            }
            if (userSetting != null) {
                jasonObject.put("userSetting", userSetting.toJSONObject());
            }
            if (citySetting != null) {
                jasonObject.put("citySetting", citySetting.toJSONObject());
            }
        } catch (JSONException e) {
            // If a put fails, the error is logged and the object is still returned with whatever
            // keys were added before the failure.
            Logger.error("WiFiTestSetting", "toJSONObject JSONException");
        }
        return jasonObject;
    }

}
