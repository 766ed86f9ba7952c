/*
 * Holds an upstream and a downstream speed as two ints and carries them across Android Parcel
 * boundaries.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网关速率信息
 *
 */
public class GatewaySpeed implements Parcelable {
    private int usSpeed;

    private int dsSpeed;

    /**
     * <默认构造函数>
     */
    public GatewaySpeed() {

    }

    /**
     * Reads upstream first, then downstream, which is the order writeToParcel writes them;
     * swapping the order on either side alone would silently exchange the two speeds.
     */
    protected GatewaySpeed(Parcel in) {
        usSpeed = in.readInt();
        dsSpeed = in.readInt();
    }

    /**
     * The Android framework looks up this Parcel factory by the field name CREATOR, so the field
     * must stay public static final.
     */
    public static final Creator<GatewaySpeed> CREATOR = new Creator<GatewaySpeed>() {
        @Override
        public GatewaySpeed createFromParcel(Parcel in) {
            return new GatewaySpeed(in);
        }

        @Override
        public GatewaySpeed[] newArray(int size) {
            return new GatewaySpeed[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(usSpeed);
        dest.writeInt(dsSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUsSpeed() {
        return usSpeed;
    }

    public void setUsSpeed(int usSpeed) {
        this.usSpeed = usSpeed;
    }

    public int getDsSpeed() {
        return dsSpeed;
    }

    public void setDsSpeed(int dsSpeed) {
        this.dsSpeed = dsSpeed;
    }
}
