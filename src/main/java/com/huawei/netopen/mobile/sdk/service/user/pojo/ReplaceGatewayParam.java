/*
 * Carries the inputs for swapping in a new gateway: the new device's MAC, plus the admin account
 * and password that the gateway itself accepts. Each field is a plain mutable property with no
 * checks. Null or empty values pass through unchanged to whatever builds the request.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Parameters of replacing a gateway: the new gateway and its admin login.
 */
public class ReplaceGatewayParam {

    /**
     * MAC of the gateway
     */
    private String deviceMac;

    /**
     * Admin account of the gateway
     */
    private String gatewayAdminAccount;

    /**
     * Admin password of the gateway
     */
    private String gatewayAdminPassword;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getGatewayAdminAccount() {
        return gatewayAdminAccount;
    }

    public void setGatewayAdminAccount(String gatewayAdminAccount) {
        this.gatewayAdminAccount = gatewayAdminAccount;
    }

    public String getGatewayAdminPassword() {
        return gatewayAdminPassword;
    }

    public void setGatewayAdminPassword(String gatewayAdminPassword) {
        this.gatewayAdminPassword = gatewayAdminPassword;
    }
}
