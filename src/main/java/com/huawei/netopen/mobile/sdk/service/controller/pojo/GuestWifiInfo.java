/*
 * Describes one guest Wi-Fi SSID (name, password, encryption mode, total duration, remaining time
 * and two on/off flags) and moves it across Parcels field by field. writeToParcel and the CREATOR
 * must walk the same eight fields in the same order, because a Parcel carries no field names and a
 * mismatch shifts every later read. createFromParcel fills a new instance only through the
 * setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 访客网络SSID
 */
public class GuestWifiInfo implements Parcelable {

    private String ssid;// [WIFI名称]

    private String password;// WIFI密码

    private int duration;// 访客网络持续时间

    private boolean enabled;// 是否开启访客网络

    private int remaining;// 访客网络剩余时间

    private int ssidIndex;// SSID索引

    private EncryptMode encrypt;// 加密方式

    private boolean serviceEnable;// 服务使能

    /**
     * Each boolean becomes one byte, 1 or 0, and the enum goes through writeValue, which records
     * its type with the value, so a null encryption mode also survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.password);
        dest.writeInt(this.duration);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.remaining);
        dest.writeInt(this.ssidIndex);
        dest.writeValue(this.encrypt);
        dest.writeByte((byte) (serviceEnable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GuestWifiInfo() {
    }

    /**
     * Reads in exactly the write order: two strings, the duration int, the enabled byte, two more
     * ints, the enum and finally the serviceEnable byte.
     */
    public static final Parcelable.Creator<GuestWifiInfo> CREATOR = new Parcelable.Creator<GuestWifiInfo>() {
        @Override
        public GuestWifiInfo createFromParcel(Parcel source) {
            GuestWifiInfo guestWifiInfo = new GuestWifiInfo();
            guestWifiInfo.setSsid(source.readString());
            guestWifiInfo.setPassword(source.readString());
            guestWifiInfo.setDuration(source.readInt());
            guestWifiInfo.setEnabled(source.readByte() != 0);
            guestWifiInfo.setRemaining(source.readInt());
            guestWifiInfo.setSsidIndex(source.readInt());
            // readValue needs a class loader that can resolve the stored type, so the loader of
            // EncryptMode itself is passed.
            guestWifiInfo.setEncrypt((EncryptMode) source.readValue(EncryptMode.class.getClassLoader()));
            // serviceEnable must equal 1, while enabled above accepts any non-zero byte; both
            // readings agree for the 1 and 0 that writeToParcel emits.
            guestWifiInfo.setServiceEnable(source.readByte() == 1);
            return guestWifiInfo;
        }

        @Override
        public GuestWifiInfo[] newArray(int size) {
            return new GuestWifiInfo[size];
        }
    };

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getSsidIndex() {
        return ssidIndex;
    }

    public void setSsidIndex(int ssidIndex) {
        this.ssidIndex = ssidIndex;
    }

    public EncryptMode getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(EncryptMode encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isServiceEnable() {
        return serviceEnable;
    }

    public void setServiceEnable(boolean serviceEnable) {
        this.serviceEnable = serviceEnable;
    }
}
