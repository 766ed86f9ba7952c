/*
 * Describes one device property and can be passed between Android components as a Parcelable.
 * DeviceModelXmlParser fills it from attributes: max and min stay the raw attribute strings rather
 * than numbers, and enumList is an empty list for a property with no enum children. writeToParcel
 * and the Parcel constructor must handle the seven fields in the same order, because a Parcel
 * carries no field names.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 设备属性：名称、显示标题、取值类型（float、integer或enum）、单位、最大/最小值与枚举取值
 */
public class Property implements Parcelable
{
    /**
     * Android uses this CREATOR to rebuild a Property, or to size an array of them, when reading a
     * Parcel.
     */
    public static final Creator<Property> CREATOR = new Creator<Property>()
    {
        @Override
        public Property createFromParcel(Parcel in)
        {
            return new Property(in);
        }
        
        @Override
        public Property[] newArray(int size)
        {
            return new Property[size];
        }
    };
    
    private String name;
    
    private String title;
    
    private String type;
    
    private String unit;
    
    private String max;
    
    private String min;
    
    private List<PropertyEnum> enumList;
    
    public Property()
    {
    }
    
    protected Property(Parcel in)
    {
        name = in.readString();
        title = in.readString();
        type = in.readString();
        unit = in.readString();
        max = in.readString();
        min = in.readString();
        // Reads the list written by writeTypedList, using PropertyEnum's own CREATOR for each
        // element.
        enumList = in.createTypedArrayList(PropertyEnum.CREATOR);
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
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
    
    public List<PropertyEnum> getEnumList()
    {
        return enumList;
    }
    
    public void setEnumList(List<PropertyEnum> enumList)
    {
        this.enumList = enumList;
    }
    
    @Override
    public int describeContents()
    {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must stay matched to the Parcel constructor above; a new field has
        // to be added at the same position in both.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(unit);
        dest.writeString(max);
        dest.writeString(min);
        dest.writeTypedList(enumList);
    }
}
