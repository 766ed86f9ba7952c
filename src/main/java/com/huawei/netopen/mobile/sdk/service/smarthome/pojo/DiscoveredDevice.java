/*
 * Mutable description of a device found during inclusion: its sn, an optional room, a display
 * name, the parent device's sn, whether a password is needed, and brand, manufacturer and product
 * name. Instances are what enableDeviceInclude reports and what addDiscoverDevice takes, and
 * neededPassword marks a device whose password travels in a DeviceAuthInfo.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * A smart device found by the gateway and not yet in a room.
 */
public class DiscoveredDevice {
    private String sn;

    private String roomId;

    private String name;

    private String parentDeviceSn;

    private boolean neededPassword;

    private String brand;

    private String manufacturer;

    private String productName;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentDeviceSn() {
        return parentDeviceSn;
    }

    public void setParentDeviceSn(String parentDeviceSn) {
        this.parentDeviceSn = parentDeviceSn;
    }

    public boolean isNeededPassword() {
        return neededPassword;
    }

    public void setNeededPassword(boolean neededPassword) {
        this.neededPassword = neededPassword;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Leaves every reference field null and neededPassword false.
     */
    public DiscoveredDevice() {
    }

    /**
     * Sets only the sn, which is enough to name a device; all other fields stay null and
     * neededPassword false.
     */
    public DiscoveredDevice(String sn) {
        this.sn = sn;
    }
}
