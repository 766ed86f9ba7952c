/*
 * Parcelable pair of a value's name and display title for one enum-typed property. CREATOR
 * rebuilds it by reading name then title, the order writeToParcel writes them, and assigns the
 * fields directly on a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One value of an enum-typed trigger property: the value's name and its display title.
 */
public class EnumType implements Parcelable {

    public static final Creator<EnumType> CREATOR = new Creator<EnumType>() {
        @Override
        public EnumType createFromParcel(Parcel in) {
            EnumType enumType = new EnumType();
            enumType.name = in.readString();
            enumType.title = in.readString();
            return enumType;
        }

        @Override
        public EnumType[] newArray(int size) {
            return new EnumType[size];
        }
    };

    private String name;

    private String title;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name must stay first: reversing these two writes without changing CREATOR would swap
        // name and title on the receiving side.
        dest.writeString(this.name);
        dest.writeString(this.title);
    }
}
