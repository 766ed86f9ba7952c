/*
 * Carries one device-level entry used in scene setup. It holds the device's identity, class, type
 * and room, and a property with its type, value, range, precision and unit. It also holds a
 * comparison operator and threshold, display data such as icon path and image resource, several
 * flags, and a list of SmartSceneEvent items. Many fields have no accessor and are set only when
 * the object is read from a Parcel. writeToParcel and the Parcel constructor therefore carry every
 * field, and they must keep the same order.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.plugin.model.Property;

import java.util.List;

/**
 * 智能家居场景相关信息实体类
 */

public class SmartSceneInfo implements Parcelable {
    private String action;
    private String description;
    private String deviceClass;
    private String deviceName;
    private String deviceSN;
    private String deviceType;
    private String erroCode;
    /**
     * eventFlag starts at 2 and pluginFlag at 0 for objects built with the no-argument
     * constructor; the Parcel constructor replaces both with the values it reads.
     */
    private int eventFlag = 2;
    private String eventJson;
    private String iconPath;
    private int imageResId;
    private String max;
    private String min;
    private String name;
    private String operator;
    private String path;
    private int pluginFlag = 0;
    private String precision;
    private Property property;
    private String propertyType;
    private String propertyValue;
    private String roomName;
    /**
     * Both flags start false and are sent as single bytes, 1 for true and 0 for false; the reader
     * treats any non-zero byte as true.
     */
    private boolean securityModeFlag = false;
    private boolean selected = false;
    private String threshold;
    private String unit;
    private String weekDiscription;
    /**
     * Rebuilt on read through SmartSceneEvent.CREATOR; it comes back null if null was written.
     */
    private List<SmartSceneEvent> smartSceneEventList;

    public List<SmartSceneEvent> getSmartSceneEventList() {
        return smartSceneEventList;
    }

    public void setSmartSceneEventList(List<SmartSceneEvent> smartSceneEventList) {
        this.smartSceneEventList = smartSceneEventList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twenty-eight fields. The Parcel constructor reads them back in this exact
        // order, so a new field has to be added at the same position in both methods, or every
        // field after it is misread.
        dest.writeString(action);
        dest.writeString(description);
        dest.writeString(deviceClass);
        dest.writeString(deviceName);
        dest.writeString(deviceSN);
        dest.writeString(deviceType);
        dest.writeString(erroCode);
        dest.writeInt(eventFlag);
        dest.writeString(eventJson);
        dest.writeString(iconPath);
        dest.writeInt(imageResId);
        dest.writeString(max);
        dest.writeString(min);
        dest.writeString(name);
        dest.writeString(operator);
        dest.writeString(path);
        dest.writeInt(pluginFlag);
        dest.writeString(precision);
        // The property is written with its class name, so null is allowed; the reader restores it
        // with the Property class loader.
        dest.writeParcelable(property, flags);
        dest.writeString(propertyType);
        dest.writeString(propertyValue);
        dest.writeString(roomName);
        dest.writeByte((byte) (securityModeFlag ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(threshold);
        dest.writeString(unit);
        dest.writeString(weekDiscription);
        dest.writeTypedList(smartSceneEventList);
    }

    /**
     * Keeps the field defaults declared above and leaves the event list and all strings null until
     * the setters fill them in.
     */
    public SmartSceneInfo() {
    }

    /**
     * Mirrors writeToParcel field for field. Booleans come back true for any non-zero byte, and
     * the event list is rebuilt through SmartSceneEvent.CREATOR.
     */
    protected SmartSceneInfo(Parcel in) {
        this.action = in.readString();
        this.description = in.readString();
        this.deviceClass = in.readString();
        this.deviceName = in.readString();
        this.deviceSN = in.readString();
        this.deviceType = in.readString();
        this.erroCode = in.readString();
        this.eventFlag = in.readInt();
        this.eventJson = in.readString();
        this.iconPath = in.readString();
        this.imageResId = in.readInt();
        this.max = in.readString();
        this.min = in.readString();
        this.name = in.readString();
        this.operator = in.readString();
        this.path = in.readString();
        this.pluginFlag = in.readInt();
        this.precision = in.readString();
        this.property = in.readParcelable(Property.class.getClassLoader());
        this.propertyType = in.readString();
        this.propertyValue = in.readString();
        this.roomName = in.readString();
        this.securityModeFlag = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.threshold = in.readString();
        this.unit = in.readString();
        this.weekDiscription = in.readString();
        this.smartSceneEventList = in.createTypedArrayList(SmartSceneEvent.CREATOR);
    }

    public static final Creator<SmartSceneInfo> CREATOR = new Creator<SmartSceneInfo>() {
        @Override
        public SmartSceneInfo createFromParcel(Parcel in) {
            return new SmartSceneInfo(in);
        }

        @Override
        public SmartSceneInfo[] newArray(int size) {
            return new SmartSceneInfo[size];
        }
    };

}
