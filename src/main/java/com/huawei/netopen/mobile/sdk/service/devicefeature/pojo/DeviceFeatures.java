/*
 * Has a single constant and no fields, so its name() is the only text it carries.
 */
package com.huawei.netopen.mobile.sdk.service.devicefeature.pojo;

/**
 * Names of gateway features; the name is the feature name the gateway reports.
 */
public enum DeviceFeatures {
    SUPPORT_CHANNEL_PLUGIN
}
