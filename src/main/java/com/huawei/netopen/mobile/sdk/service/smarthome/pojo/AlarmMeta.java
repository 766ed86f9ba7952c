/*
 * Parcelable holder for one alarm of a product, a name and a title. CREATOR reads the two strings
 * in the order writeToParcel wrote them, name then title, so swapping either side swaps the fields
 * on the other end.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of an alarm a product can raise.
 */
public class AlarmMeta implements Parcelable {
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
        dest.writeString(name);
        dest.writeString(title);
    }

    public static final Creator<AlarmMeta> CREATOR = new Creator<AlarmMeta>() {
        @Override
        public AlarmMeta createFromParcel(Parcel source) {
            // Built through the no-argument constructor and direct field writes, since the class
            // has no Parcel constructor.
            AlarmMeta item = new AlarmMeta();
            item.name = source.readString();
            item.title = source.readString();
            return item;
        }

        @Override
        public AlarmMeta[] newArray(int size) {
            return new AlarmMeta[size];
        }
    };
}
