/*
 * Holds one timer's enable flag and its start and end times as text; nothing here parses the times
 * or checks that the start comes before the end.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * A Wi-Fi on/off timer of the gateway.
 */
public class WifiTimer {
    /**
     * Defaults to false, so an unfilled timer reads as disabled.
     */
    private boolean enabled;

    private String startTime;

    private String endTime;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
