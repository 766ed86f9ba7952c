/*
 * Describes one time segment of a parental-control template: a start and end time, a set of
 * weekdays, an enable flag and a repeat mode. It moves through a Parcel. The weekday set is
 * written as a count followed by each day's ordinal, and CREATOR rebuilds it by indexing
 * DAY_OF_WEEK.values(). Reordering or inserting enum constants would therefore change which day a
 * parcelled number means.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

/**
 * 网关家长控制模板的控制段
 *
 */
public class ControlSegment implements Parcelable {
    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 星期范围
     */
    private Set<DAY_OF_WEEK> dayOfWeeks;

    /**
     * Seven constants. Their ordinals, 0 to 6, are the numbers written into the parcel.
     */
    public enum DAY_OF_WEEK {
        DAY_OF_WEEK_0,
        DAY_OF_WEEK_1,
        DAY_OF_WEEK_2,
        DAY_OF_WEEK_3,
        DAY_OF_WEEK_4,
        DAY_OF_WEEK_5,
        DAY_OF_WEEK_6
    }

    private boolean enable = true;

    /**
     * 重复模式
     */
    private RepeatMode repeatMode = RepeatMode.WEEKLY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        // A null set is written as a count of 0, so it comes back as an empty set, not null. For
        // example, {DAY_OF_WEEK_1, DAY_OF_WEEK_5} is written as 2, then 1 and 5, in the set's
        // iteration order.
        if (dayOfWeeks != null) {
            dest.writeInt(dayOfWeeks.size());
            for (DAY_OF_WEEK day_of_week : dayOfWeeks) {
                dest.writeInt(day_of_week.ordinal());
            }
        } else {
            dest.writeInt(0);
        }
        // Unlike the other classes here, the flag is written as an int. The read side must use
        // readInt to match.
        dest.writeInt(enable ? 1 : 0);
        dest.writeValue(repeatMode);
    }

    public static final Creator<ControlSegment> CREATOR = new Creator<ControlSegment>() {
        @Override
        public ControlSegment createFromParcel(Parcel in) {
            ControlSegment controlSegment = new ControlSegment();
            controlSegment.setStartTime(in.readString());
            controlSegment.setEndTime(in.readString());
            int count = in.readInt();
            Set<DAY_OF_WEEK> dayOfWeeks = new HashSet<>();
            for (int i = 0; i < count; i++) {
                // Each number is used as an index into values(). A value of 3 gives DAY_OF_WEEK_3.
                dayOfWeeks.add(DAY_OF_WEEK.values()[in.readInt()]);
            }
            controlSegment.setDayOfWeeks(dayOfWeeks);
            controlSegment.setEnable(in.readInt() != 0);
            controlSegment.setRepeatMode((RepeatMode) in.readValue(RepeatMode.class.getClassLoader()));
            return controlSegment;
        }

        @Override
        public ControlSegment[] newArray(int size) {
            return new ControlSegment[size];
        }
    };

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Set<DAY_OF_WEEK> getDayOfWeeks() {
        return dayOfWeeks;
    }

    public void setDayOfWeeks(Set<DAY_OF_WEEK> dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }
}
