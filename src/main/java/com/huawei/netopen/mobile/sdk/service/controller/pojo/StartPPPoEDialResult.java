package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of starting a PPPoE dial.
 */
public class StartPPPoEDialResult extends BaseResult {
}
