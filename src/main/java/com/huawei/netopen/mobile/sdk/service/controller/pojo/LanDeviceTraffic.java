/*
 * Holds a device's transferred volume in KB along with its current upload and download speeds, as
 * four ints that cross Parcels in the order sent, received, up, down.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class LanDeviceTraffic implements Parcelable{

    /** 上传数据量(KB) */
    private int sendKBytes;

    /** 下载数据量(KB) */
    private int recvKBytes;

    /** 实时的上传速度 */
    private int upSpeed;

    /** 实时的下载速度 */
    private int downSpeed;

    public int getSendKBytes() {
        return sendKBytes;
    }

    public void setSendKBytes(int sendKBytes) {
        this.sendKBytes = sendKBytes;
    }

    public int getRecvKBytes() {
        return recvKBytes;
    }

    public void setRecvKBytes(int recvKBytes) {
        this.recvKBytes = recvKBytes;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a fresh instance and fills it through the setters instead of a Parcel constructor, so
     * the class needs only its implicit no-argument constructor.
     */
    public static final Creator<LanDeviceTraffic> CREATOR = new Creator<LanDeviceTraffic>() {
        @Override
        public LanDeviceTraffic createFromParcel(Parcel source) {
            LanDeviceTraffic traffic = new LanDeviceTraffic();
            // 读取顺序与writeToParcel一致
            traffic.setSendKBytes(source.readInt());
            traffic.setRecvKBytes(source.readInt());
            traffic.setUpSpeed(source.readInt());
            traffic.setDownSpeed(source.readInt());
            return traffic;
        }

        @Override
        public LanDeviceTraffic[] newArray(int size) {
            return new LanDeviceTraffic[size];
        }
    };

    /**
     * Writes the four ints in declaration order, and the CREATOR reads them in that same order;
     * reordering one side alone would, for example, swap upSpeed and downSpeed without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sendKBytes);
        dest.writeInt(this.recvKBytes);
        dest.writeInt(this.upSpeed);
        dest.writeInt(this.downSpeed);
    }
}
