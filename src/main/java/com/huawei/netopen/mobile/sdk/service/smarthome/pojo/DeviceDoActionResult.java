/*
 * Result of a device action that adds the gateway's reply as unparsed JSON text; callers parse
 * result themselves.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of an action on a smart device, with the gateway's reply as JSON text.
 */
public class DeviceDoActionResult extends BaseResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
