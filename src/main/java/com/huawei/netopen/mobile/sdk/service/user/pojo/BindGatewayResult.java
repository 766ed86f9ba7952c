/*
 * Extends the common result with the device id of the gateway just bound, so callers can address
 * that gateway afterwards.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of binding a gateway: the device id of the bound gateway.
 */
public class BindGatewayResult extends BaseResult {

    /**
     * Device id (MAC) of the bound gateway
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
