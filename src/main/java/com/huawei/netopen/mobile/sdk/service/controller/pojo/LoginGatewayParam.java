/*
 * Carries the admin account and password for a gateway login, set and read through plain
 * accessors.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Admin account and password for a local login to the gateway.
 */
public class LoginGatewayParam {
    /**
     * Both fields are null until set, and no method here checks that they are non-empty before
     * use.
     */
    private String gatewayAdminAccount;

    private String gatewayAdminPassword;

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
