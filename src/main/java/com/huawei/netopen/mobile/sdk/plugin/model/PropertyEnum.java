/*
 * One allowed value of an enum-typed property: value is the raw value attribute and title is its
 * display text from the resource file. It parcels value and then title, and the Parcel constructor
 * reads them back in that same order, which must be kept when fields change. CREATOR is what lets
 * Property read a whole list of these with createTypedArrayList.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备属性的枚举取值（值与显示标题）
 */
public class PropertyEnum implements Parcelable
{
    public static final Creator<PropertyEnum> CREATOR = new Creator<PropertyEnum>()
    {
        @Override
        public PropertyEnum createFromParcel(Parcel in)
        {
            return new PropertyEnum(in);
        }
        
        @Override
        public PropertyEnum[] newArray(int size)
        {
            return new PropertyEnum[size];
        }
    };
    
    private String value;
    
    private String title;
    
    public PropertyEnum()
    {
    }
    
    protected PropertyEnum(Parcel in)
    {
        value = in.readString();
        title = in.readString();
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(value);
        dest.writeString(title);
    }
}
