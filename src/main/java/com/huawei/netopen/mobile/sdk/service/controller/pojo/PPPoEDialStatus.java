/*
 * Reports two PPPoE connections side by side as parallel groups of three fields (a connection
 * flag, the WAN state and the last dial reason), with no array or index.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Dial state of the gateway PPPoE connections; the "1" fields are the second connection.
 */
public class PPPoEDialStatus {
    /**
     * Defaults to false, so an unfilled object reads as not connected.
     */
    private boolean connectionStatus;

    /**
     * May be null, both when never set and when WANStatus.createWANStatus got unknown text.
     */
    private WANStatus wanStatus;

    /**
     * Follows the same null rule as wanStatus, through DialReason.createDialReason.
     */
    private DialReason dialReason;

    /**
     * The second-connection fields mirror the first three one for one, with the same defaults.
     */
    private boolean connectionStatus1;

    private WANStatus wanStatus1;

    private DialReason dialReason1;

    public boolean isConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(boolean connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public WANStatus getWanStatus() {
        return wanStatus;
    }

    public void setWanStatus(WANStatus wanStatus) {
        this.wanStatus = wanStatus;
    }

    public DialReason getDialReason() {
        return dialReason;
    }

    public void setDialReason(DialReason dialReason) {
        this.dialReason = dialReason;
    }

    public boolean isConnectionStatus1() {
        return connectionStatus1;
    }

    public void setConnectionStatus1(boolean connectionStatus1) {
        this.connectionStatus1 = connectionStatus1;
    }

    public WANStatus getWanStatus1() {
        return wanStatus1;
    }

    public void setWanStatus1(WANStatus wanStatus1) {
        this.wanStatus1 = wanStatus1;
    }

    public DialReason getDialReason1() {
        return dialReason1;
    }

    public void setDialReason1(DialReason dialReason1) {
        this.dialReason1 = dialReason1;
    }
}
