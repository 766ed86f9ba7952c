/*
 * Describes one smart device as shown in a device list. It holds the serial number and name, the
 * device and product metadata objects from the smart home SDK, and the name and title of the list
 * button. It is Parcelable, and writeToParcel and the Parcel constructor handle the six fields in
 * the same order.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

/**
 * 智能设备信息实体类
 */

public class SmartDeviceInfo implements Parcelable{
    /**设备SN*/
    private String deviceSn;
    /**设备名称*/
    private String deviceName;
    /**智能家居设备*/
    private SmartHomeDevice smartHomeDevice;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public SmartHomeDevice getSmartHomeDevice() {
        return smartHomeDevice;
    }

    public void setSmartHomeDevice(SmartHomeDevice smartHomeDevice) {
        this.smartHomeDevice = smartHomeDevice;
    }

    private ProductMeta productMeta;
    /**设备列表按钮名称*/
    private String actionBtnName;
    /**设备列表按钮标题*/
    private String actionBtnTitle;

    public ProductMeta getProductMeta() {
        return productMeta;
    }

    public void setProductMeta(ProductMeta productMeta) {
        this.productMeta = productMeta;
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public SmartDeviceInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(deviceName);
        // Nested objects are written together with their class name so the reader can rebuild
        // them; a null device or meta is written as null and comes back as null.
        dest.writeParcelable(smartHomeDevice,flags);
        dest.writeParcelable(productMeta,flags);
        dest.writeString(actionBtnName);
        dest.writeString(actionBtnTitle);
    }

    /**
     * Mirrors writeToParcel field for field; each nested object is read with its own class loader
     * so the SDK classes can be resolved.
     */
    protected SmartDeviceInfo(Parcel in) {
        deviceSn=in.readString();
        deviceName=in.readString();
        smartHomeDevice=in.readParcelable(SmartHomeDevice.class.getClassLoader());
        productMeta=in.readParcelable(ProductMeta.class.getClassLoader());
        actionBtnName=in.readString();
        actionBtnTitle=in.readString();
    }

    public static final Creator<SmartDeviceInfo> CREATOR = new Creator<SmartDeviceInfo>() {
        @Override
        public SmartDeviceInfo createFromParcel(Parcel in) {
            return new SmartDeviceInfo(in);
        }

        @Override
        public SmartDeviceInfo[] newArray(int size) {
            return new SmartDeviceInfo[size];
        }
    };
}
