/*
 * Carries the input for asking about an AP's current upgrade: only the AP's MAC address. It
 * travels through a Parcel as a single string. writeToParcel writes that string, and CREATOR reads
 * it back through the protected constructor.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取AP当前升级信息接口入参
 *
 */
public class ApUpgradeParam implements Parcelable
{
    /**
     * AP的MAC地址
     */
    private String apMac;
    
    public ApUpgradeParam() {}
    
    /**
     * Reads the one string written by writeToParcel.
     */
    protected ApUpgradeParam(Parcel in) {
        apMac = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apMac);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ApUpgradeParam> CREATOR = new Creator<ApUpgradeParam>() {
        @Override
        public ApUpgradeParam createFromParcel(Parcel in) {
            return new ApUpgradeParam(in);
        }
        
        @Override
        public ApUpgradeParam[] newArray(int size) {
            return new ApUpgradeParam[size];
        }
    };
    
    public String getApMac()
    {
        return apMac;
    }
    
    public void setApMac(String apMac)
    {
        this.apMac = apMac;
    }
}
