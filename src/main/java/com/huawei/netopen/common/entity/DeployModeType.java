/*
 * Lists the three deploy modes; HwNetopenMobileSDK.getDeployModeType reports which one is active.
 */
package com.huawei.netopen.common.entity;

/**
 * How the SDK reaches the platform: the NETOPEN cloud, a HOSTING home network, or IBRIDGE (XC).
 */
public enum DeployModeType {
    NETOPEN, HOSTING, IBRIDGE
}
