/*
 * Plain mutable record for one app: name, display title, icon and entry, all null until set.
 * Unlike ActionMeta and AlarmMeta it is not Parcelable, so it cannot go into an Intent as is.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Name, title, icon and entry page of an app in the plugin metadata.
 */
public class AppMeta {
    private String name;

    private String title;

    private String icon;

    private String entry;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
