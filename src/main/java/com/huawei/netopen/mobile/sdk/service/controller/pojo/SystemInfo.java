/*
 * Holds the gateway's software and hardware versions, product class, MAC, serial and uplink mode,
 * set one by one and read back unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Versions and identity of the gateway.
 */
public class SystemInfo {
    /**
     * Versions are kept as text, and nothing here orders or compares them.
     */
    private String swVersion;

    private String hdVersion;

    private String productClass;

    private String mac;

    private String gponSn;

    /**
     * Null when never set, and also when UpLinkMode.createUpLinkMode found no match.
     */
    private UpLinkMode upLinkMode;

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getHdVersion() {
        return hdVersion;
    }

    public void setHdVersion(String hdVersion) {
        this.hdVersion = hdVersion;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    /**
     * The MAC accessors use upper-case MAC although the field is mac.
     */
    public String getMAC() {
        return mac;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

    public String getGponSn() {
        return gponSn;
    }

    public void setGponSn(String gponSn) {
        this.gponSn = gponSn;
    }

    public UpLinkMode getUpLinkMode() {
        return upLinkMode;
    }

    public void setUpLinkMode(UpLinkMode upLinkMode) {
        this.upLinkMode = upLinkMode;
    }
}
