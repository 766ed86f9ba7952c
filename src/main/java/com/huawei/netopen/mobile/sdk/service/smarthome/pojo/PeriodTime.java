/*
 * Parcelable holder for a scene's time window, three strings that Android can pass between
 * components.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Time window in which a scene may run: start and stop as "HH:mm", days as "0,1,...,6".
 */
public class PeriodTime implements Parcelable {

    /**
     * Reads the strings back in the order writeToParcel wrote them (start, stop, days); changing
     * either side alone would swap fields, such as start receiving the stop time.
     */
    public static final Creator<PeriodTime> CREATOR = new Creator<PeriodTime>() {
        @Override
        public PeriodTime createFromParcel(Parcel in) {
            PeriodTime periodTime = new PeriodTime();
            periodTime.setStartTime(in.readString());
            periodTime.setStopTime(in.readString());
            periodTime.setWeekDays(in.readString());
            return periodTime;
        }

        @Override
        public PeriodTime[] newArray(int size) {
            return new PeriodTime[size];
        }
    };

    private String startTime;

    private String stopTime;

    private String weekDays;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields round-trip as null.
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        dest.writeString(this.weekDays);
    }
}
