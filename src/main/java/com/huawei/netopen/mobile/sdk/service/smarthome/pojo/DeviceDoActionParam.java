/*
 * Request for one action on a smart device: the device's sn, its class, the action name and the
 * parameters as JSON text. All four are plain strings with no validation here, so malformed JSON
 * in parameters is not caught by this class.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * Smart device, its class, the action and the action's JSON parameters for deviceManager.doAction.
 */
public class DeviceDoActionParam {
    private String sn;

    private String deviceClass;

    private String action;

    private String parameters;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
