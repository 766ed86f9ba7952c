/*
 * Wraps one WifiSwitch. creatWifiSwitch never returns null, but this field is still null until it
 * is set.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Whether the gateway syncs its Wi-Fi switch to the APs.
 */
public class SyncWifiSwitchInfo {
    private WifiSwitch wifiSwitch;

    public WifiSwitch getWifiSwitch() {
        return wifiSwitch;
    }

    public void setWifiSwitch(WifiSwitch wifiSwitch) {
        this.wifiSwitch = wifiSwitch;
    }
}
