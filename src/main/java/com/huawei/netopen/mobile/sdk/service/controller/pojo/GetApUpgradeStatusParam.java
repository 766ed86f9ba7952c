/*
 * Wraps a single AP MAC string as a Parcelable parameter; it is written and read with the Parcel
 * string methods, so a null MAC comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetApUpgradeStatusParam implements Parcelable {
    private String apMac;

    public GetApUpgradeStatusParam() {

    }

    protected GetApUpgradeStatusParam(Parcel in) {
        apMac = in.readString();
    }

    /**
     * Rebuilds the parameter through the protected Parcel constructor, which reads back the one
     * string that writeToParcel wrote.
     */
    public static final Creator<GetApUpgradeStatusParam> CREATOR = new Creator<GetApUpgradeStatusParam>() {
        @Override
        public GetApUpgradeStatusParam createFromParcel(Parcel in) {
            return new GetApUpgradeStatusParam(in);
        }

        @Override
        public GetApUpgradeStatusParam[] newArray(int size) {
            return new GetApUpgradeStatusParam[size];
        }
    };

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apMac);
    }
}
