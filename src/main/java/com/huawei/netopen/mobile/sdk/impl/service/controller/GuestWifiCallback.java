/*
 * Carries guest Wi-Fi query context across an asynchronous call. On success it passes the raw map
 * result, along with the SSID, try count, session ID and WifiInfo, to
 * ControllerService.fillWifiInfo, which then reports to the callback. Errors go straight to the
 * callback.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;

import java.util.Map;

final class GuestWifiCallback implements Callback
{
    private final ControllerService service;
    private final String ssid;
    /**
     * Passed through unchanged; any retry counting happens inside fillWifiInfo.
     */
    private final int tryTimes;
    private final String sessionID;
    private final WifiInfo wifiInfo;
    private final Callback callback;
    
    GuestWifiCallback(ControllerService service, String ssid, int tryTimes, String sessionID, WifiInfo wifiInfo,
            Callback callback)
    {
        this.service = service;
        this.ssid = ssid;
        this.tryTimes = tryTimes;
        this.sessionID = sessionID;
        this.wifiInfo = wifiInfo;
        this.callback = callback;
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void handle(Object obj)
    {
        // The result is cast to a raw Map without a type check, so a non-Map result throws
        // ClassCastException here.
        service.fillWifiInfo(ssid, tryTimes, sessionID, wifiInfo, callback, (Map) obj);
    }
    
    @Override
    public final void exception(ActionException e)
    {
        callback.exception(e);
    }
}
