/*
 * Holds one scene condition: its kind, an optional cron schedule or alarm trigger, and a
 * description, and carries them across Android Parcels. The kind travels as the int ordinal of
 * SceneConditionType. Both payloads go through writeValue and readValue, which tag each value so
 * that a null payload comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneCondition implements Parcelable {

    public static final Creator<SceneCondition> CREATOR = new Creator<SceneCondition>() {
        @Override
        public SceneCondition createFromParcel(Parcel in) {
            SceneCondition condition = new SceneCondition();
            // The stored ordinal indexes values(): for example 1 yields CRON, given the constant
            // order MANUL, CRON, TRIGGER.
            condition.setType(SceneConditionType.values()[in.readInt()]);
            condition.setConditionCron((SceneConditionCron) in.readValue(SceneConditionCron.class.getClassLoader()));
            condition.setConditionAlaram((SceneConditionAlaram) in.readValue(
                    SceneConditionAlaram.class.getClassLoader()));
            condition.setDescription(in.readString());
            return condition;
        }

        @Override
        public SceneCondition[] newArray(int size) {
            return new SceneCondition[size];
        }
    };

    private SceneConditionType type;

    private SceneConditionCron conditionCron;

    private SceneConditionAlaram conditionAlaram;

    private String description;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be set before parceling, since its ordinal is read here.
        dest.writeInt(type.ordinal());
        dest.writeValue(conditionCron);
        dest.writeValue(conditionAlaram);
        dest.writeString(this.description);
    }

    public SceneConditionType getType() {
        return type;
    }

    public void setType(SceneConditionType type) {
        this.type = type;
    }

    public SceneConditionCron getConditionCron() {
        return conditionCron;
    }

    public void setConditionCron(SceneConditionCron conditionCron) {
        this.conditionCron = conditionCron;
    }

    public SceneConditionAlaram getConditionAlaram() {
        return conditionAlaram;
    }

    public void setConditionAlaram(SceneConditionAlaram conditionAlaram) {
        this.conditionAlaram = conditionAlaram;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Constant order fixes the parcel encoding; inserting or reordering constants changes which
     * kind an ordinal decodes to.
     */
    public enum SceneConditionType {
        MANUL, CRON, TRIGGER
    }
}
