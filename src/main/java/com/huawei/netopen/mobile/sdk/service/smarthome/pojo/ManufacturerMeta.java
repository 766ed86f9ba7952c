/*
 * Plain two-string holder for one manufacturer entry, with no checks; both fields stay null until
 * set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Name and display title of a device manufacturer.
 */
public class ManufacturerMeta {
    private String name;

    private String title;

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
}
