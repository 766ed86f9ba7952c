/*
 * Holds one app id, an int status and the app's plugin files as PluginListItem entries from the
 * smart-home package.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginListItem;

import java.util.List;

/**
 * App of the store with its plugin files.
 */
public class AppItem {

    /**
     * App id
     */
    private String appId;

    /**
     * Plugin files
     */
    private List<PluginListItem> pluginList;

    /**
     * Status of the app
     */
    private int appStatus;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object. It is null until setPluginList is called.
     */
    public List<PluginListItem> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<PluginListItem> pluginList) {
        this.pluginList = pluginList;
    }

    /**
     * appStatus is a bare int with no named constants here, and it is 0 by default.
     */
    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
