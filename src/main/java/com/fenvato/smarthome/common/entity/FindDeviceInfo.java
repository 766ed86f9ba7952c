/*
 * Gathers what is known about a discovered device and moves it between Android components as a
 * Parcelable. The data covers brand, catalog, display names, icons, MAC, serial, room, state and
 * status strings, the SDK ProductMeta, and whether a password is needed. writeToParcel writes
 * twenty-seven strings, then ProductMeta as a nested parcelable, then the password flag as a byte.
 * The protected Parcel constructor reads them back in the same order, and CREATOR is the entry
 * point the framework uses. Many fields have no accessors and travel only through the parcel, so
 * the two lists must stay in step even for fields nothing else reads.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;

public class FindDeviceInfo implements Parcelable {
    private String brand;
    private String brandResource;
    private String capabilities;
    private String catalogKey;
    private String catalogName;
    private String controlEntry;
    private String devicePasswordEntry;
    private String deviceTypeResource;
    private String displayBrand;
    private String displayName;
    private String driverVersion; // 版本相关
    private String icon;
    private String mac;
    private String managePlugin;
    private String manufacturer;
    private String displayManufacturer;
    private String name;
    private String offlineIconPath;
    private String onLineIconPath;
    private String roomId;
    private String roomName;
    private String sn;
    private String state;
    private String status;
    private String statusEntry;
    private String statusInfo;
    private String typeName;
    
    /**
     * This field has a setter but no getter, so after unparceling it is only passed on by
     * parcelling the object again.
     */
    private ProductMeta productMeta;
    /**
     * Defaults to false for objects made with the no-arg constructor, and it is parcelled as one
     * byte, 1 for true.
     */
    private boolean needPassword; // 是否需要输入密码
    
    public FindDeviceInfo() {
    }
    
    public String getBrand() {
        return brand;
    }
    
    public void setBrand(String brand) {
        this.brand = brand;
    }
    
    public String getDevicePasswordEntry() {
        return devicePasswordEntry;
    }
    
    public void setDevicePasswordEntry(String devicePasswordEntry) {
        this.devicePasswordEntry = devicePasswordEntry;
    }
    
    public void setDisplayBrand(String displayBrand) {
        this.displayBrand = displayBrand;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public String getManufacturer() {
        return manufacturer;
    }
    
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    
    public String getSn() {
        return sn;
    }
    
    public void setSn(String sn) {
        this.sn = sn;
    }
    
    public String getTypeName() {
        return typeName;
    }
    
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    
    public void setProductMeta(ProductMeta productMeta) {
        this.productMeta = productMeta;
    }
    
    public boolean isNeedPassword() {
        return needPassword;
    }
    
    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }
    
    public String getDisplayManufacturer() {
        return displayManufacturer;
    }
    
    public void setDisplayManufacturer(String displayManufacturer) {
        this.displayManufacturer = displayManufacturer;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.brandResource);
        dest.writeString(this.capabilities);
        dest.writeString(this.catalogKey);
        dest.writeString(this.catalogName);
        dest.writeString(this.controlEntry);
        dest.writeString(this.devicePasswordEntry);
        dest.writeString(this.deviceTypeResource);
        dest.writeString(this.displayBrand);
        dest.writeString(this.displayName);
        dest.writeString(this.driverVersion);
        dest.writeString(this.icon);
        dest.writeString(this.mac);
        dest.writeString(this.managePlugin);
        dest.writeString(this.manufacturer);
        dest.writeString(this.displayManufacturer);
        dest.writeString(this.name);
        dest.writeString(this.offlineIconPath);
        dest.writeString(this.onLineIconPath);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.sn);
        dest.writeString(this.state);
        dest.writeString(this.status);
        dest.writeString(this.statusEntry);
        dest.writeString(this.statusInfo);
        dest.writeString(this.typeName);
        // writeParcelable stores the class name ahead of the data so the reader can locate
        // ProductMeta's creator. A null here is read back as null.
        dest.writeParcelable(this.productMeta, flags);
        dest.writeByte(this.needPassword ? (byte) 1 : (byte) 0);
    }
    
    /**
     * Reads the fields in the same order as writeToParcel: the strings from brand through
     * typeName, then ProductMeta, then the flag byte.
     */
    protected FindDeviceInfo(Parcel in) {
        this.brand = in.readString();
        this.brandResource = in.readString();
        this.capabilities = in.readString();
        this.catalogKey = in.readString();
        this.catalogName = in.readString();
        this.controlEntry = in.readString();
        this.devicePasswordEntry = in.readString();
        this.deviceTypeResource = in.readString();
        this.displayBrand = in.readString();
        this.displayName = in.readString();
        this.driverVersion = in.readString();
        this.icon = in.readString();
        this.mac = in.readString();
        this.managePlugin = in.readString();
        this.manufacturer = in.readString();
        this.displayManufacturer = in.readString();
        this.name = in.readString();
        this.offlineIconPath = in.readString();
        this.onLineIconPath = in.readString();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.sn = in.readString();
        this.state = in.readString();
        this.status = in.readString();
        this.statusEntry = in.readString();
        this.statusInfo = in.readString();
        this.typeName = in.readString();
        // ProductMeta is resolved through its own class loader.
        this.productMeta = in.readParcelable(ProductMeta.class.getClassLoader());
        // Any nonzero byte reads as true, which matches the 1 or 0 that was written.
        this.needPassword = in.readByte() != 0;
    }
    
    /**
     * The framework calls createFromParcel to rebuild an instance through the protected
     * constructor. newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<FindDeviceInfo> CREATOR = new Parcelable.Creator<FindDeviceInfo>() {
        @Override
        public FindDeviceInfo createFromParcel(Parcel source) {
            return new FindDeviceInfo(source);
        }
        
        @Override
        public FindDeviceInfo[] newArray(int size) {
            return new FindDeviceInfo[size];
        }
    };
}
