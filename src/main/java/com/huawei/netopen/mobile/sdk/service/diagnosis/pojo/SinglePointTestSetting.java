/*
 * Carries eight on/off switches that choose which parts of a single-point test run: the Wi-Fi
 * list, neighbour interference, same-frequency and adjacent-frequency interference, ping, HTTP
 * GET, HTTP download and FTP download. Every switch starts true, so a new instance asks for all
 * checks. In a Parcel, the switches travel as one boolean array whose positions writeToParcel and
 * CREATOR must agree on. toJSONObject writes one boolean key per switch; no JSON reader is defined
 * here.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  单点测试所需参数
 *
 */
public class SinglePointTestSetting implements Parcelable, IJSONObject {

    /**
     * Assigns array positions 0 to 7 through the post-incremented index, in the same order
     * writeToParcel builds the array. Adding a switch means enlarging the array here and putting
     * the new flag at the same position on both sides.
     */
    public static final Creator<SinglePointTestSetting> CREATOR = new Creator<SinglePointTestSetting>() {
        @Override
        public SinglePointTestSetting createFromParcel(Parcel in) {
            SinglePointTestSetting param = new SinglePointTestSetting();

            // readBooleanArray fills an existing array, so its length of eight must match the
            // length writeToParcel writes.
            boolean [] single = new boolean[8];
            in.readBooleanArray(single);
            int number = 0;
            param.setWifiInfo(single[number++]);
            param.setNeighborInterference(single[number++]);
            param.setSameFrequency(single[number++]);
            param.setAdjacentFrequency(single[number++]);
            param.setPingDetect(single[number++]);
            param.setHttpGetDetect(single[number++]);
            param.setHttpDownloadDetect(single[number++]);
            param.setFtpDownloadDetect(single[number++]);
            return param;
        }

        @Override
        public SinglePointTestSetting[] newArray(int size) {
            return new SinglePointTestSetting[size];
        }
    };

    /**
     * 是否需要检测wifi列表，true：检测，false:不检测
     */
    private boolean wifiInfo = true;
    /**
     * 是否需要检测邻居干扰，true：检测，false:不检测
     */
    private boolean neighborInterference = true;
    /**
     * 是否需要检测同频干扰，true：检测，false:不检测
     */
    private boolean sameFrequency = true;
    /**
     * 是否需要检测邻频干扰，true：检测，false:不检测
     */
    private boolean adjacentFrequency = true;
    /**
     * 是否需要ping检测，true：检测，false:不检测
     */
    private boolean pingDetect = true;
    /**
     * 是否需要http get检测，true：检测，false:不检测
     */
    private boolean httpGetDetect = true;
    /**
     * 是否需要http下载检测，true：检测，false:不检测
     */
    private boolean httpDownloadDetect = true;
    /**
     * 是否需要ftp下载检测，true：检测，false:不检测
     */
    private boolean ftpDownloadDetect = true;

    public boolean isWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(boolean wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public boolean isNeighborInterference() {
        return neighborInterference;
    }

    public void setNeighborInterference(boolean neighborInterference) {
        this.neighborInterference = neighborInterference;
    }

    public boolean isSameFrequency() {
        return sameFrequency;
    }

    public void setSameFrequency(boolean sameFrequency) {
        this.sameFrequency = sameFrequency;
    }

    public boolean isAdjacentFrequency() {
        return adjacentFrequency;
    }

    public void setAdjacentFrequency(boolean adjacentFrequency) {
        this.adjacentFrequency = adjacentFrequency;
    }

    public boolean isPingDetect() {
        return pingDetect;
    }

    public void setPingDetect(boolean pingDetect) {
        this.pingDetect = pingDetect;
    }

    public boolean isHttpGetDetect() {
        return httpGetDetect;
    }

    public void setHttpGetDetect(boolean httpGetDetect) {
        this.httpGetDetect = httpGetDetect;
    }

    public boolean isHttpDownloadDetect() {
        return httpDownloadDetect;
    }

    public void setHttpDownloadDetect(boolean httpDownloadDetect) {
        this.httpDownloadDetect = httpDownloadDetect;
    }

    public boolean isFtpDownloadDetect() {
        return ftpDownloadDetect;
    }

    public void setFtpDownloadDetect(boolean ftpDownloadDetect) {
        this.ftpDownloadDetect = ftpDownloadDetect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position in this array is the wire format: index 0 is wifiInfo and index 7 is
        // ftpDownloadDetect.
        boolean[] single = new boolean[]{wifiInfo,neighborInterference,
                sameFrequency,adjacentFrequency,pingDetect,httpGetDetect,httpDownloadDetect,ftpDownloadDetect};
        dest.writeBooleanArray(single);
    }

    @Override
    public JSONObject toJSONObject() {
        // Each flag goes under its field name. If a JSONException occurs, it is logged and the
        // object built so far is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("wifiInfo", this.wifiInfo);
            json.put("neighborInterference", this.neighborInterference);
            json.put("sameFrequency", this.sameFrequency);
            json.put("adjacentFrequency", this.adjacentFrequency);
            json.put("pingDetect", this.pingDetect);
            json.put("httpGetDetect", this.httpGetDetect);
            json.put("httpDownloadDetect", this.httpDownloadDetect);
            json.put("ftpDownloadDetect", this.ftpDownloadDetect);
        } catch (JSONException e) {
            Logger.error("SinglePointTestSetting", "toJSONObject JSONException");
        }
        return json;
    }
}
