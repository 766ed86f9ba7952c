/*
 * Every method here asks about the phone's own Wi-Fi rather than a gateway, since none takes a
 * deviceId. Each result arrives through the Callback and never as a return value.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;

import java.util.List;

/**
 * Facts about the Wi-Fi the phone is on: link, neighbour interference, channels.
 */
public interface INativeNetworkService
{
    
    void getNativeWifiInfo(Callback<NativeWifiInfo> callback);
    
    void getNeighborInterference(Callback<NativeNeighborInterferenceSourceInfo> callback);
    
    void getAllWiFiChannel(Callback<List<NativeWiFiChannel>> callback);
    
    /**
     * Answers with NativeWifiInfo, the same type getNativeWifiInfo delivers, so one handler can
     * serve both calls.
     */
    void jumpSwitchWifiPage(Callback<NativeWifiInfo> callback);
}
