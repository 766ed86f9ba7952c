/*
 * Carries one LAN device's MAC and its up and down bandwidth limits as plain int fields behind
 * getters and setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Upstream and downstream bandwidth limit of a LAN device.
 */
public class LanDeviceBandWidth {
    /**
     * The MAC string is stored as given, with no change to its format or case.
     */
    private String mac;

    private int usBandwidth;

    private int dsBandwidth;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUsBandwidth() {
        return usBandwidth;
    }

    public void setUsBandwidth(int usBandwidth) {
        this.usBandwidth = usBandwidth;
    }

    public int getDsBandwidth() {
        return dsBandwidth;
    }

    public void setDsBandwidth(int dsBandwidth) {
        this.dsBandwidth = dsBandwidth;
    }
}
