package com.huawei.netopen.common.entity;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of HwNetopenMobileSDK.initSsl.
 */
public class InitSslResult extends BaseResult {
}
