/*
 * Describes one action of a scene: a named action aimed at a device given by serial number and
 * class, with a description and an integer delay. writeToParcel stores the four strings and then
 * the delay, and CREATOR reads them back in the same order into a new instance, so the two methods
 * must change together.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneAction implements Parcelable {

    /**
     * Reads the four strings before the int, mirroring writeToParcel; swapping any two reads would
     * load values into the wrong fields.
     */
    public static final Creator<SceneAction> CREATOR = new Creator<SceneAction>() {
        @Override
        public SceneAction createFromParcel(Parcel in) {
            SceneAction action = new SceneAction();
            action.setActionName(in.readString());
            action.setDeviceSn(in.readString());
            action.setDeviceClass(in.readString());
            action.setDescription(in.readString());
            action.setDelayTime(in.readInt());
            return action;
        }

        @Override
        public SceneAction[] newArray(int size) {
            return new SceneAction[size];
        }
    };

    private String actionName;

    private String deviceSn;

    private String deviceClass;

    private String description;

    /**
     * A primitive, so an action that was never given a delay parcels and returns as 0.
     */
    private int delayTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionName);
        dest.writeString(this.deviceSn);
        dest.writeString(this.deviceClass);
        dest.writeString(this.description);
        dest.writeInt(this.delayTime);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
