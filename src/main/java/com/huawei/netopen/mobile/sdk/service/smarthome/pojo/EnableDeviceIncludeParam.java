/*
 * Filter for opening device inclusion by manufacturer, brand and product name, the same three
 * names a DiscoveredDevice carries. All three are null until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Manufacturer, brand and product of the devices to include.
 */
public class EnableDeviceIncludeParam {
    private String manufacturer;

    private String brand;

    private String productName;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
