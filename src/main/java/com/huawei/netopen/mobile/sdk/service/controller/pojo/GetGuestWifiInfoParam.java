/*
 * Carries one SSID index as a Parcelable guest Wi-Fi query parameter; the index travels as a
 * single int.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 访客网络查询参数
 */
public class GetGuestWifiInfoParam implements Parcelable {
    /**
     * The field is package-private, so classes in this package can set it directly without
     * setSsidIndex; if it is never set it stays 0.
     */
    int ssidIndex;

    /**
     * <默认构造函数>
     */
    public GetGuestWifiInfoParam() {
    }

    protected GetGuestWifiInfoParam(Parcel in) {
        ssidIndex = in.readInt();
    }

    public static final Creator<GetGuestWifiInfoParam> CREATOR = new Creator<GetGuestWifiInfoParam>() {
        @Override
        public GetGuestWifiInfoParam createFromParcel(Parcel in) {
            return new GetGuestWifiInfoParam(in);
        }

        @Override
        public GetGuestWifiInfoParam[] newArray(int size) {
            return new GetGuestWifiInfoParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the index, which the Parcel constructor reads back as the same single int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ssidIndex);
    }

    public int getSsidIndex() {
        return ssidIndex;
    }

    public void setSsidIndex(final int idx) {
        this.ssidIndex = idx;
    }
}
