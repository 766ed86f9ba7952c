/*
 * Snapshot of plugin upgrade progress: which side is upgrading, its state, and a position within
 * the batch.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Progress of a plugin upgrade: kind, state, and current of total plugins.
 */
public class PluginUpgradeProgressInfo {
    private UpgradeType upgradeType;

    private UpgradeStatus upgradeStatus;

    /**
     * Counts default to 0, so an unset report reads 0 of 0.
     */
    private int total;

    /**
     * Paired with total, for example current 2 with total 5 means the second of five plugins.
     */
    private int current;

    /**
     * Name of the plugin that current refers to; null until set.
     */
    private String currentName;

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public UpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(UpgradeStatus upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    /**
     * Phone app plugins or gateway plugins; receivers read the ordinal (APP 0, GATEWAY 1).
     */
    public enum UpgradeType {
        /**
         * Receivers rely on ordinals, so new constants must be appended; inserting or reordering
         * would change the numbers they see.
         */
        APP, GATEWAY
    }

    /**
     * State of the upgrade; receivers read the ordinal (SUCCESSED 0, FAILED 1, PROCESSING 2).
     */
    public enum UpgradeStatus {
        /**
         * Same ordinal rule: appending keeps SUCCESSED 0, FAILED 1 and PROCESSING 2 stable.
         */
        SUCCESSED, FAILED, PROCESSING
    }
}
