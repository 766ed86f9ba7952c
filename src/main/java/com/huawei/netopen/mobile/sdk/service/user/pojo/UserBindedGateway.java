/*
 * Describes one gateway bound to the user: its device id (MAC), its nickname, the account that
 * administers it, and the family's service state. The state uses the ServiceState type nested in
 * GatewayInfo, so both classes report service state with the same values. All four fields are
 * plain mutable properties with no checks, and any of them may be null until it is set.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo.ServiceState;

/**
 * Gateway bound to the user.
 */
public class UserBindedGateway {

    /**
     * Device id (MAC) of the gateway
     */
    private String deviceId;

    /**
     * Nickname of the gateway
     */
    private String gatewayNickname;

    /**
     * Account of the gateway admin
     */
    private String managerAccount;

    /**
     * Service state of the family
     */
    private ServiceState serviceState;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGatewayNickname() {
        return gatewayNickname;
    }

    public void setGatewayNickname(String gatewayNickname) {
        this.gatewayNickname = gatewayNickname;
    }

    public String getManagerAccount() {
        return managerAccount;
    }

    public void setManagerAccount(String managerAccount) {
        this.managerAccount = managerAccount;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public void setServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }
}
