/*
 * Holds the password passed to addDiscoverDevice for a device that needs one; it is null until
 * set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Password for adding a smart device that needs one.
 */
public class DeviceAuthInfo {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
