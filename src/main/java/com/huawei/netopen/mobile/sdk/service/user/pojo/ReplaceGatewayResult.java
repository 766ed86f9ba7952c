/*
 * Extends the shared result type with one extra field, the new gateway's device id, which is set
 * from the reply and read back unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of replacing a gateway: the device id of the new gateway.
 */
public class ReplaceGatewayResult extends BaseResult {

    /**
     * Device id (MAC) of the new gateway
     */
    private String newDeviceId;

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }
}
