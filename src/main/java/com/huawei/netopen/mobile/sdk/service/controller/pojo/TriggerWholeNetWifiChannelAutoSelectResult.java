package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of triggering automatic channel selection across the whole network.
 */
public class TriggerWholeNetWifiChannelAutoSelectResult extends BaseResult {
}
