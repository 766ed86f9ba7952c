/*
 * Carries the descriptive record of one product, twelve strings and a list of class-name strings,
 * and lets Android move it between components as a Parcelable. writeToParcel writes the strings
 * and then the list. CREATOR builds a fresh instance by reading the same sequence back through the
 * setters. The parcel is the only thing the two sides share, so the read order must match the
 * write order exactly: adding, dropping or moving one field on one side shifts every later value
 * into the wrong setter. The sequence puts driverSoftwareVersion third, not in declaration order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductMeta implements Parcelable {

    /**
     * Each read below pairs with one write in writeToParcel, in the same position; the instance
     * starts empty and is filled only through the setters.
     */
    public static final Creator<ProductMeta> CREATOR = new Creator<ProductMeta>() {
        @Override
        public ProductMeta createFromParcel(Parcel in) {
            ProductMeta product = new ProductMeta();
            product.setName(in.readString());
            product.setTitle(in.readString());
            // Read third to match the write of driverSoftwareVersion directly after title.
            product.setDriverSoftwareVersion(in.readString());
            product.setOnlineIconPath(in.readString());
            product.setOfflineIconPath(in.readString());
            product.setCatalog(in.readString());
            product.setCatalogResource(in.readString());
            product.setBrand(in.readString());
            product.setBrandResource(in.readString());
            product.setManufacturer(in.readString());
            product.setManufacturerResource(in.readString());
            product.setPasswordEntry(in.readString());
            @SuppressWarnings("unchecked") final List<String> classes = new ArrayList<String>();
            // readList appends into the list it is given and adds nothing when the stored count is
            // negative, so a classes list written as null comes back as an empty list, never null.
            in.readList(classes, List.class.getClassLoader());
            product.setClasses(classes);
            return product;
        }

        @Override
        public ProductMeta[] newArray(int size) {
            return new ProductMeta[size];
        }
    };
    private String name;
    private String title;
    private String onlineIconPath;
    private String offlineIconPath;
    private String catalog;
    private String catalogResource;
    private String brand;
    private String brandResource;
    private String manufacturer;
    private String manufacturerResource;
    private String passwordEntry;
    private List<String> classes;

    /**
     * Declared apart from the other strings but parceled third, right after title.
     */
    private String driverSoftwareVersion;

    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(List<String> classes) {
        this.classes = classes;
    }

    public String getDriverSoftwareVersion() {
        return driverSoftwareVersion;
    }

    public void setDriverSoftwareVersion(String driverSoftwareVersion) {
        this.driverSoftwareVersion = driverSoftwareVersion;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.driverSoftwareVersion);
        dest.writeString(this.onlineIconPath);
        dest.writeString(this.offlineIconPath);
        dest.writeString(this.catalog);
        dest.writeString(this.catalogResource);
        dest.writeString(this.brand);
        dest.writeString(this.brandResource);
        dest.writeString(this.manufacturer);
        dest.writeString(this.manufacturerResource);
        dest.writeString(this.passwordEntry);
        // Written last because CREATOR reads the list after all twelve strings; a null list is
        // stored as count -1.
        dest.writeList(this.classes);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnlineIconPath() {
        return onlineIconPath;
    }

    public void setOnlineIconPath(String onlineIconPath) {
        this.onlineIconPath = onlineIconPath;
    }

    public String getOfflineIconPath() {
        return offlineIconPath;
    }

    public void setOfflineIconPath(String offlineIconPath) {
        this.offlineIconPath = offlineIconPath;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCatalogResource() {
        return catalogResource;
    }

    public void setCatalogResource(String catalogResource) {
        this.catalogResource = catalogResource;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandResource() {
        return brandResource;
    }

    public void setBrandResource(String brandResource) {
        this.brandResource = brandResource;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerResource() {
        return manufacturerResource;
    }

    public void setManufacturerResource(String manufacturerResource) {
        this.manufacturerResource = manufacturerResource;
    }

    public String getPasswordEntry() {
        return passwordEntry;
    }

    public void setPasswordEntry(String passwordEntry) {
        this.passwordEntry = passwordEntry;
    }

}
