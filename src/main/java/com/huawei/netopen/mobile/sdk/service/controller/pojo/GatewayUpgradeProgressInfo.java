/*
 * Pairs a fractional progress value with an upgrade status; both are set and read directly with no
 * range check.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Progress of a gateway upgrade; process runs from 0 to 1.
 */
public class GatewayUpgradeProgressInfo {
    private double process;

    private UpgradeStatus upgradeStatus;

    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public UpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(UpgradeStatus upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * State of an upgrade in progress.
     */
    public enum UpgradeStatus {
        /**
         * The constants carry no text mapping; Enum.valueOf needs the exact constant name, such as
         * SUCCESSED, and throws IllegalArgumentException otherwise.
         */
        PROCESSING, SUCCESSED, FAILED
    }
}
