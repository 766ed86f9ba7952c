/*
 * Describes one condition a smart-home trigger can test: whether it comes from an alarm or a
 * property, its name, title and unit, its bounds, how its value is typed and, for enumerated
 * values, the allowed entries. The class is Parcelable, and writeToParcel and
 * CREATOR.createFromParcel must agree on one field order: type, name, title, unit, max, min,
 * valueType, then the enum list.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TriggerMeta implements Parcelable {
    public enum TriggerType {
        ALARM,

        PROPERTY
    }

    public enum ValueType {
        FLOAT,

        INT,

        ENUM
    }

    private TriggerType type;

    private String name;

    private String title;

    private String unit;

    /**
     * The bounds are kept as text whatever valueType says, so callers parse them as FLOAT or INT
     * themselves.
     */
    private String max;

    private String min;
    
    private ValueType valueType;
    private List<EnumType> enumTypeList;

    public TriggerType getType()
    {
        return type;
    }

    public void setType(TriggerType type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getMax()
    {
        return max;
    }

    public void setMax(String max)
    {
        this.max = max;
    }

    public String getMin()
    {
        return min;
    }

    public void setMin(String min)
    {
        this.min = min;
    }

    public ValueType getValueType()
    {
        return valueType;
    }

    public void setValueType(ValueType valueType)
    {
        this.valueType = valueType;
    }

    public List<EnumType> getEnumTypeList()
    {
        return enumTypeList;
    }

    /**
     * Copies the entries into a fresh ArrayList, so later changes to the caller's list do not
     * reach this object, and turns a null argument into an empty list. The field is still null
     * until this setter is called.
     */
    public void setEnumTypeList(List<EnumType> enumTypeList)
    {
        List<EnumType> enumTypes = new ArrayList<EnumType>();
        if(enumTypeList !=null) {
            enumTypes.addAll(enumTypeList);
        }
        this.enumTypeList = enumTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dx, int flags) {
        // The two enums go through writeValue, which tags each value with its kind so readValue
        // can restore it; a null enum is written as a null marker and comes back null.
        dx.writeValue(type);
        dx.writeString(name);
        dx.writeString(title);
        dx.writeString(unit);
        dx.writeString(max);
        dx.writeString(min);
        dx.writeValue(valueType);
        // A null list is written as a null marker, and readArrayList then returns null, which
        // setEnumTypeList turns into an empty list. A null list therefore comes back empty after a
        // round trip.
        dx.writeList(enumTypeList);
    }  
      
    public static final Parcelable.Creator<TriggerMeta> CREATOR = new Parcelable.Creator(){
        @Override
        public TriggerMeta createFromParcel(Parcel dx) {
        TriggerMeta mData = new TriggerMeta();
        mData.setType((TriggerType)dx.readValue(TriggerType.class.getClassLoader()));
        mData.setName(dx.readString());
        mData.setTitle(dx.readString());
        mData.setUnit(dx.readString());
        mData.setMax(dx.readString());
        mData.setMin(dx.readString());
        mData.setValueType((ValueType)dx.readValue(ValueType.class.getClassLoader()));
        // EnumType's class loader is passed so the list entries can be rebuilt, and the result
        // goes through the copying setter.
        mData.setEnumTypeList(dx.readArrayList(EnumType.class.getClassLoader()));
        return mData;
    }
      
        @Override
        public TriggerMeta[] newArray(int size) {
        return new TriggerMeta[size];
    }  
          
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
