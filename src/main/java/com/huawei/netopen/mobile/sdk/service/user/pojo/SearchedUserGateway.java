/*
 * Holds the MAC of one gateway found on the local network, as a plain mutable property with no
 * validation.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Gateway found on the local network.
 */
public class SearchedUserGateway {

    /**
     * MAC of the gateway
     */
    private String deviceMac;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
