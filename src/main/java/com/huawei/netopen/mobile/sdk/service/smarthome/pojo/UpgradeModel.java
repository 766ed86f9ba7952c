/*
 * Result of the upgrade check for one gateway, split into gateway (ONT) plugins, phone plugins and
 * app market plugins. Each group has an update flag and the phone and market groups have a list.
 * getPhonePluginSize and getTotalPluginSize turn the lists into counts and treat a null list as
 * empty, so callers can size progress before any list is set. For example, two phone plugins and
 * three market apps give a total of 5, which fits the total field of PluginUpgradeProgressInfo.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppItem;

import java.util.List;
import java.util.Map;

/**
 * What the plugin upgrade check found for one gateway.
 */
public class UpgradeModel {
    private String deviceId;

    private boolean ontPluginUpdate;

    private boolean ontForceUpdrade;

    private boolean phoneUpdate;

    private boolean phoneForceUpgrade;

    /**
     * Each map describes one phone plugin as string keys and values; kept by reference.
     */
    private List<Map<String, String>> phonePluginList;

    private boolean marketPluginUpdate;

    /**
     * Null unless filled elsewhere; getTotalPluginSize counts null as 0.
     */
    private List<AppItem> marketPluginList;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOntPluginUpdate() {
        return ontPluginUpdate;
    }

    public void setOntPluginUpdate(boolean ontPluginUpdate) {
        this.ontPluginUpdate = ontPluginUpdate;
    }

    public void setOntForceUpdrade(boolean ontForceUpdrade) {
        this.ontForceUpdrade = ontForceUpdrade;
    }

    public boolean isPhoneUpdate() {
        return phoneUpdate;
    }

    public void setPhoneUpdate(boolean phoneUpdate) {
        this.phoneUpdate = phoneUpdate;
    }

    public void setPhoneForceUpgrade(boolean phoneForceUpgrade) {
        this.phoneForceUpgrade = phoneForceUpgrade;
    }

    public List<Map<String, String>> getPhonePluginList() {
        return phonePluginList;
    }

    public void setPhonePluginList(List<Map<String, String>> phonePluginList) {
        this.phonePluginList = phonePluginList;
    }

    public boolean isMarketPluginUpdate() {
        return marketPluginUpdate;
    }

    public void setMarketPluginUpdate(boolean marketPluginUpdate) {
        this.marketPluginUpdate = marketPluginUpdate;
    }

    public List<AppItem> getMarketPluginList() {
        return marketPluginList;
    }

    /**
     * Number of phone plugins to download; 0 when there is no list.
     */
    public int getPhonePluginSize() {
        // Guards null so an unset list reads as 0 rather than throwing.
        return phonePluginList == null ? 0 : phonePluginList.size();
    }

    /**
     * Phone plugins plus market apps to download.
     */
    public int getTotalPluginSize() {
        // Null-safe sum, for example 3 phone plugins plus a null market list gives 3, and 3 plus 4
        // market apps gives 7.
        return getPhonePluginSize() + (marketPluginList == null ? 0 : marketPluginList.size());
    }
}
