/*
 * Parcelable holder for one action of a product: its type, name, title and device class.
 * writeToParcel writes the fields in the order type, name, title, deviceClass, and CREATOR reads
 * them back in the same order into a fresh instance, so the two must change together.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of an action a product supports.
 */
public class ActionMeta implements Parcelable {
    private ActionType type;

    private String name;

    private String title;

    private String deviceClass;

    public ActionType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    /**
     * Kind of the action.
     */
    public enum ActionType {
        ACTION
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its kind and accepts null, so an unset type survives the
        // round trip as null.
        dest.writeValue(type);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(deviceClass);
    }

    public static final Creator<ActionMeta> CREATOR = new Creator<ActionMeta>() {
        @Override
        public ActionMeta createFromParcel(Parcel source) {
            ActionMeta item = new ActionMeta();
            // ActionType's class loader lets readValue resolve the enum class on rebuild; the cast
            // fails if the slot holds some other kind of value.
            item.type = (ActionType) source.readValue(ActionType.class.getClassLoader());
            item.name = source.readString();
            item.title = source.readString();
            item.deviceClass = source.readString();
            return item;
        }

        @Override
        public ActionMeta[] newArray(int size) {
            return new ActionMeta[size];
        }
    };
}
