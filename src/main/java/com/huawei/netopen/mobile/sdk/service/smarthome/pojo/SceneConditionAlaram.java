/*
 * Describes an alarm-driven scene trigger: a trigger type, alarm name, device serial number and a
 * ConditionAlarmParameter, carried across Android Parcels. writeToParcel and CREATOR use the same
 * four-step order. The trigger type and the parameter are written by writeValue, so either may be
 * null, and each is rebuilt through readValue using the class loader of its own type.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneConditionAlaram implements Parcelable {

    public static final Creator<SceneConditionAlaram> CREATOR = new Creator<SceneConditionAlaram>() {
        @Override
        public SceneConditionAlaram createFromParcel(Parcel in) {
            SceneConditionAlaram alaram = new SceneConditionAlaram();
            // Casts readValue's result; it must yield a TriggerMeta.TriggerType or null, matching
            // what writeToParcel stored first.
            alaram.setTriggerType((TriggerMeta.TriggerType) in.readValue(
                    TriggerMeta.TriggerType.class.getClassLoader()));
            alaram.setAlarmName(in.readString());
            alaram.setDeviceSn(in.readString());
            alaram.setConditionAlarmParameter(
                    (ConditionAlarmParameter) in.readValue(ConditionAlarmParameter.class.getClassLoader()));
            return alaram;
        }

        @Override
        public SceneConditionAlaram[] newArray(int size) {
            return new SceneConditionAlaram[size];
        }
    };

    private TriggerMeta.TriggerType triggerType;

    private String alarmName;

    private String deviceSn;

    /**
     * Parceled last through writeValue, so a null parameter is restored as null.
     */
    private ConditionAlarmParameter conditionAlarmParameter;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.triggerType);
        dest.writeString(this.alarmName);
        dest.writeString(this.deviceSn);
        dest.writeValue(conditionAlarmParameter);
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public TriggerMeta.TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerMeta.TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public ConditionAlarmParameter getConditionAlarmParameter() {
        return conditionAlarmParameter;
    }

    public void setConditionAlarmParameter(ConditionAlarmParameter conditionAlarmParameter) {
        this.conditionAlarmParameter = conditionAlarmParameter;
    }
}
