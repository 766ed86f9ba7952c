/*
 * Holds the current and target firmware versions, a description and the last upgrade outcome, all
 * set one by one through setters and read back unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Version information for a gateway upgrade.
 */
public class GatewayUpgradeInfo {
    private String targetVersion;

    private String upgradeDesc;

    private String currentVersion;

    /**
     * Stays null until setUpgradeState is called, so a missing outcome has to be handled apart
     * from FAILED.
     */
    private UpgradeState upgradeState;

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setUpgradeState(UpgradeState upgradeState) {
        this.upgradeState = upgradeState;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public UpgradeState getUpgradeState() {
        return upgradeState;
    }

    /**
     * Outcome of the last upgrade, from the gateway's "UpgradeState".
     */
    public enum UpgradeState {
        /**
         * Plain constants with no string mapping; this enum has no parsing method of its own.
         */
        SUCCESS, FAILED, OUT_OF_DATE
    }
}
