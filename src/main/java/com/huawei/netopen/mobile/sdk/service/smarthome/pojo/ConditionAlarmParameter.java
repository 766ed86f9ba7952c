/*
 * Parcelable comparison for a property condition: the property name, the operator, the threshold
 * and the property's value type. The threshold is kept as a string whatever the value type, so
 * turning it into a number is left to the consumer. writeToParcel writes propertyName, operator,
 * threshold, then valueType, and CREATOR reads them back in that order through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Property comparison of a PROPERTY scene condition: property name, operator, threshold and the
 * property's value type.
 */
public class ConditionAlarmParameter implements Parcelable {

    public static final Creator<ConditionAlarmParameter> CREATOR = new Creator<ConditionAlarmParameter>() {
        @Override
        public ConditionAlarmParameter createFromParcel(Parcel in) {
            ConditionAlarmParameter parameter = new ConditionAlarmParameter();
            parameter.setPropertyName(in.readString());
            parameter.setOperator(in.readString());
            parameter.setThreshold(in.readString());
            // readValue needs TriggerMeta.ValueType's class loader to rebuild the enum that
            // writeValue stored; a null valueType comes back as null.
            parameter.setValueType((TriggerMeta.ValueType) in.readValue(
                    TriggerMeta.ValueType.class.getClassLoader()));
            return parameter;
        }

        @Override
        public ConditionAlarmParameter[] newArray(int size) {
            return new ConditionAlarmParameter[size];
        }
    };

    private String propertyName;

    private String operator;

    private String threshold;

    private TriggerMeta.ValueType valueType;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public TriggerMeta.ValueType getValueType() {
        return valueType;
    }

    public void setValueType(TriggerMeta.ValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.propertyName);
        dest.writeString(this.operator);
        dest.writeString(this.threshold);
        // The enum goes through writeValue, which accepts null, and must stay last to match the
        // read order in CREATOR.
        dest.writeValue(this.valueType);
    }
}
