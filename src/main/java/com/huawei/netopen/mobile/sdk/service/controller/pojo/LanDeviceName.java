/*
 * Holds one device name string, which stays null until setName stores a value.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Name of a LAN device.
 */
public class LanDeviceName {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
