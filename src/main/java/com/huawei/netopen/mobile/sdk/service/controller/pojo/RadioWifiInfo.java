/*
 * Groups a list of WifiInfo entries with an enable flag and a RadioType for one radio. It parcels
 * them as a typed list, then one flag byte, then the band label string.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;

import java.util.List;

/**
 * 无线SSID信息
 */
public class RadioWifiInfo implements Parcelable {
    private List<WifiInfo> wifiInfoList;

    private boolean enable;

    private RadioType radioType;

    public List<WifiInfo> getWifiInfoList() {
        return wifiInfoList;
    }

    public void setWifiInfoList(List<WifiInfo> wifiInfoList) {
        this.wifiInfoList = wifiInfoList;
    }

    public RadioType getRadioType() {
        return radioType;
    }

    public void setRadioType(RadioType radioType) {
        this.radioType = radioType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public static final Parcelable.Creator<RadioWifiInfo> CREATOR = new Parcelable.Creator<RadioWifiInfo>() {
        @Override
        public RadioWifiInfo createFromParcel(Parcel source) {
            return new RadioWifiInfo(source);
        }

        @Override
        public RadioWifiInfo[] newArray(int size) {
            return new RadioWifiInfo[size];
        }
    };

    public RadioWifiInfo() {
    }

    protected RadioWifiInfo(Parcel in) {
        // Reads the list with WifiInfo.CREATOR, which pairs with writeTypedList; a null list
        // written there comes back as null.
        this.wifiInfoList = in.createTypedArrayList(WifiInfo.CREATOR);
        this.enable = in.readByte() != 0;
        // The band travels as its label, for example "5G", and is matched back case-sensitively
        // against each constant. A null or empty label, or a label that equals no constant's
        // label, leaves radioType null.
        String radioType = in.readString();
        for (RadioType rt : RadioType.values()) {
            if (!StringUtils.isEmpty(radioType) && radioType.equals(rt.getValue())) {
                this.radioType = rt;
                break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.wifiInfoList);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        // A null band is written as a null string so that the reading side keeps radioType null.
        dest.writeString(this.radioType == null ? null : this.radioType.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
