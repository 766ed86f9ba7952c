/*
 * Extends BaseResult with the local token and the device ID that come back from a gateway password
 * check. Both fields are public and also have getters and setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 校验网关密码的结果，含本地token和设备ID
 *
 */
public class CheckGatewayPwdResultInnner extends BaseResult {

    public String localToken;

    public String deviceId;

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
