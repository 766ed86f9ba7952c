/*
 * Pairs a MAC address string with a UdpStatus value. Both are plain mutable fields that start as
 * null, with no parsing or validation.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

public class ONTRegisterStatus {
    private String mac;
    private UdpStatus udpStatus;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public UdpStatus getUdpStatus() {
        return udpStatus;
    }

    public void setUdpStatus(UdpStatus udpStatus) {
        this.udpStatus = udpStatus;
    }
}
