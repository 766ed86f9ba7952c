/*
 * Holds a timed scene condition: a time string, a set of weekdays and a repeat flag. Weekdays are
 * parceled as a count followed by each day's ordinal, and the flag as one byte; CREATOR reads the
 * same layout into a LinkedHashSet. getWeekdaysValue renders the set as comma-separated ordinals.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;

import java.util.LinkedHashSet;
import java.util.Set;

public class SceneConditionCron implements Parcelable {

    public static final Creator<SceneConditionCron> CREATOR = new Creator<SceneConditionCron>() {
        @Override
        public SceneConditionCron createFromParcel(Parcel in) {
            SceneConditionCron cron = new SceneConditionCron();
            cron.setTime(in.readString());
            // Count written by writeToParcel; it is 0 when the set was null, so a null set returns
            // as an empty set.
            int dayOfWeeksLen = in.readInt();
            Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new LinkedHashSet<ControlSegment.DAY_OF_WEEK>();
            for (int i = 0; i < dayOfWeeksLen; i++) {
                // Each int indexes DAY_OF_WEEK.values(), so the constant order there fixes the
                // encoding.
                dayOfWeeks.add(ControlSegment.DAY_OF_WEEK.values()[in.readInt()]);
            }
            cron.setDayOfWeeks(dayOfWeeks);

            // Any nonzero byte reads as true; writeToParcel stores 1 or 0.
            cron.setLoop(in.readByte() != 0);
            return cron;
        }

        @Override
        public SceneConditionCron[] newArray(int size) {
            return new SceneConditionCron[size];
        }
    };

    private String time;

    private Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks;

    // 循环
    private boolean loop;

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        if (this.dayOfWeeks != null) {
            dest.writeInt(this.dayOfWeeks.size());
            for (ControlSegment.DAY_OF_WEEK day : this.dayOfWeeks) {
                dest.writeInt(day.ordinal());
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeByte((byte) (this.loop ? 1 : 0));
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Set<ControlSegment.DAY_OF_WEEK> getDayOfWeeks() {
        return dayOfWeeks;
    }

    public void setDayOfWeeks(Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    public String getWeekdaysValue() {
        StringBuilder week = new StringBuilder();
        // Iterates dayOfWeeks directly, so the set must be assigned first. Days with ordinals 1
        // and 3 give "1,3," at this point.
        for (ControlSegment.DAY_OF_WEEK day_of_week : dayOfWeeks) {
            week.append(day_of_week.ordinal()).append(',');
        }
        String weeks = week.toString();
        // Cuts the trailing comma, turning "1,3," into "1,3"; an empty set yields "" unchanged.
        return !StringUtils.isEmpty(weeks) ? weeks.substring(0, weeks.length() - 1) : weeks;
    }

}
