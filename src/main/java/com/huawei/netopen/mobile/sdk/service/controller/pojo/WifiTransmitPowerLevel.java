/*
 * Wraps one PowerLevel, which is null when unset and also when PowerLevel.createPowerLevel saw an
 * unlisted value.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Wi-Fi transmit power level of the gateway.
 */
public class WifiTransmitPowerLevel {
    private PowerLevel powerLevel;

    public PowerLevel getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(PowerLevel powerLevel) {
        this.powerLevel = powerLevel;
    }
}
