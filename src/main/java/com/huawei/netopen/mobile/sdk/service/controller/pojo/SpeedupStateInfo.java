/*
 * Wraps one SpeedupState; the field is null until set, which differs from OFF.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Speed-up state of a LAN device.
 */
public class SpeedupStateInfo {
    private SpeedupState speedupState;

    public SpeedupState getSpeedupState() {
        return speedupState;
    }

    public void setSpeedupState(SpeedupState speedupState) {
        this.speedupState = speedupState;
    }
}
