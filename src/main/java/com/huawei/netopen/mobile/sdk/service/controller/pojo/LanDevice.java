/*
 * Describes one LAN device: its identity (name, IP, MAC, AP MAC, interface), signal strength and
 * online time, live and limited up and down speeds, negotiated link rates, and the blacklist and
 * online flags. It moves across Parcels as sixteen values in a fixed order. writeToParcel is the
 * writer, and the CREATOR is the reader that fills a fresh instance only through the setters. A
 * field that is added or moved must change on both sides at the same position, because a Parcel
 * carries no field names and a mismatch shifts every later read.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已接入的设备
 */
public class LanDevice implements Parcelable {

    private String name;// 名称

    private SpeedupState speedupState;// 加速状态

    private String ip;// 终端下的IP

    private String mac;// 终端下的MAC

    private String connectInterface;// 接入接口

    /**
     * Held as a long and parcelled with writeLong and readLong, the same as onlineTime; changing
     * its type would require changing both Parcel sides.
     */
    private long powerLevel;// 信号强度

    private long onlineTime;// 上线时间

    private String apMac; // AP MAC

    private int upSpeed; // 实时的上传速度

    private int downSpeed; // 实时的下载速度

    private boolean blackList; // 是否为黑名单

    private int upLimitSpeed; // 限速值(上传)

    private int downLimitSpeed; // 限速值（下载）

    /**
     * A device built with the constructor starts with this flag true, but createFromParcel always
     * overwrites it with the parcelled byte.
     */
    private boolean online = true; // 是否在线flag，默认在线

    private int downLinkNegotiationRate; // 下行协商速率

    private int upLinkNegotiationRate; // 上行协商速率

    /**
     * <默认构造函数>
     */
    public LanDevice() {
    }

    /**
     * Reads the sixteen values in write order; for example, the fifth read is the interface
     * string, and the sixth and seventh are the two longs, power level then online time.
     */
    public static final Creator<LanDevice> CREATOR = new Creator<LanDevice>() {
        @Override
        public LanDevice createFromParcel(Parcel source) {
            LanDevice lanDevice = new LanDevice();
            lanDevice.setName(source.readString());
            // readValue restores the enum that writeValue stored and uses the SpeedupState class
            // loader to resolve its type; a null state comes back as null.
            lanDevice.setSpeedupState((SpeedupState) source.readValue(SpeedupState.class.getClassLoader()));
            lanDevice.setIp(source.readString());
            lanDevice.setMac(source.readString());
            lanDevice.setConnectInterface(source.readString());
            lanDevice.setPowerLevel(source.readLong());
            lanDevice.setOnlineTime(source.readLong());
            lanDevice.setApMac(source.readString());
            lanDevice.setUpSpeed(source.readInt());
            lanDevice.setDownSpeed(source.readInt());
            // Booleans travel as one byte each, and any non-zero byte reads as true; writeToParcel
            // emits only 1 or 0.
            lanDevice.setBlackList(source.readByte() != 0);
            lanDevice.setUpLimitSpeed(source.readInt());
            lanDevice.setDownLimitSpeed(source.readInt());
            lanDevice.setOnline(source.readByte() != 0);
            lanDevice.setDownLinkNegotiationRate(source.readInt());
            lanDevice.setUpLinkNegotiationRate(source.readInt());
            return lanDevice;
        }

        @Override
        public LanDevice[] newArray(int size) {
            return new LanDevice[size];
        }
    };

    /**
     * 获取已接入设备的名称
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 设置已接入设备的名称
     * 
     * @param name 设备名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public SpeedupState getSpeedupState() {
        return speedupState;
    }

    public void setSpeedupState(SpeedupState speedupState) {
        this.speedupState = speedupState;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getConnectInterface() {
        return connectInterface;
    }

    public void setConnectInterface(String connectInterface) {
        this.connectInterface = connectInterface;
    }

    public long getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(long powerLevel) {
        this.powerLevel = powerLevel;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public int getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public boolean isBlackList() {
        return blackList;
    }

    public void setBlackList(boolean blackList) {
        this.blackList = blackList;
    }

    public int getUpLimitSpeed() {
        return upLimitSpeed;
    }

    public void setUpLimitSpeed(int upLimitSpeed) {
        this.upLimitSpeed = upLimitSpeed;
    }

    public int getDownLimitSpeed() {
        return downLimitSpeed;
    }

    public void setDownLimitSpeed(int downLimitSpeed) {
        this.downLimitSpeed = downLimitSpeed;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getDownLinkNegotiationRate() {
        return downLinkNegotiationRate;
    }

    public void setDownLinkNegotiationRate(int downLinkNegotiationRate) {
        this.downLinkNegotiationRate = downLinkNegotiationRate;
    }

    public int getUpLinkNegotiationRate() {
        return upLinkNegotiationRate;
    }

    public void setUpLinkNegotiationRate(int upLinkNegotiationRate) {
        this.upLinkNegotiationRate = upLinkNegotiationRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract the CREATOR reads against: one string, the enum value, three
     * strings, two longs, one string, then ints and flag bytes interleaved, ending with the
     * downlink rate and then the uplink rate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeValue(this.speedupState);
        dest.writeString(this.ip);
        dest.writeString(this.mac);
        dest.writeString(this.connectInterface);
        dest.writeLong(this.powerLevel);
        dest.writeLong(this.onlineTime);
        dest.writeString(this.apMac);
        dest.writeInt(this.upSpeed);
        dest.writeInt(this.downSpeed);
        dest.writeByte(this.blackList ? (byte) 1 : (byte) 0);
        dest.writeInt(this.upLimitSpeed);
        dest.writeInt(this.downLimitSpeed);
        // The online flag is written even when it still holds its default, so the reading side
        // never depends on the field initializer.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downLinkNegotiationRate);
        dest.writeInt(this.upLinkNegotiationRate);
    }
}
