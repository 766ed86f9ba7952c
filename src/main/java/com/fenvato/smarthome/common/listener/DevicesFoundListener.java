/*
 * Callback interface that receives a whole list of SDK DiscoveredDevice objects in a single call.
 */
package com.fenvato.smarthome.common.listener;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;

import java.util.List;

public interface DevicesFoundListener {
    
    void onDevicesFound(List<DiscoveredDevice> devices);
}
