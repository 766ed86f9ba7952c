/*
 * Describes a device suspected of connecting without permission: its MAC, how many attempts were
 * refused, and the time of the last attempt. It is filled from a gateway JSON object or from a
 * Parcel. writeToParcel writes it back, and the Parcel constructor must follow the same field
 * order.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

/**
 * 疑似蹭网设备
 *
 */
public class SuspectedRubbingLanDevice implements Parcelable {
    /**
     * MAC地址
     */
    private String mac;

    /**
     * 连续被拒次数
     */
    private int retryCount;
    /**
     * 尝试连接时间
     */
    private Date lastRetryTime;

    /**
     * Missing keys fall back to org.json defaults: "" for MAC, 0 for RetryCount, and 0 for
     * LastRetryTime, which becomes a Date at the epoch. jsonObject must not be null, since every
     * line dereferences it.
     */
    public SuspectedRubbingLanDevice(JSONObject jsonObject) {
        mac = jsonObject.optString("MAC");
        retryCount = jsonObject.optInt("RetryCount");
        lastRetryTime = new Date(jsonObject.optLong("LastRetryTime"));
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Date getLastRetryTime() {
        // Returns a copy, so callers cannot change the stored time.
        return lastRetryTime == null ? null : new Date(lastRetryTime.getTime());
    }

    public void setLastRetryTime(Date lastRetryTime) {
        // Null is ignored and the current time is kept.
        if(lastRetryTime != null) {
            this.lastRetryTime = new Date(lastRetryTime.getTime());
        }
    }

    protected SuspectedRubbingLanDevice(Parcel in) {
        mac = in.readString();
        retryCount = in.readInt();
        // A null time written as 0L is read back as the epoch Date, not as null.
        lastRetryTime = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeInt(retryCount);
        dest.writeLong(lastRetryTime == null ? 0L : lastRetryTime.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuspectedRubbingLanDevice> CREATOR = new Creator<SuspectedRubbingLanDevice>() {
        @Override
        public SuspectedRubbingLanDevice createFromParcel(Parcel in) {
            return new SuspectedRubbingLanDevice(in);
        }

        @Override
        public SuspectedRubbingLanDevice[] newArray(int size) {
            return new SuspectedRubbingLanDevice[size];
        }
    };

    public SuspectedRubbingLanDevice() {
    }
}
