/*
 * Decides from a list of searched gateways whether the device with the given MAC is on the local
 * network, and whether a local login is still needed. If the device is found and a local token is
 * stored, LocalLoginCallback completes the answer. In all other cases the filled LocalNetworkInfo
 * goes straight to the callback. Even a search failure is reported through handle, with the
 * network status set to NO.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;

import java.util.List;

final class LocalNetworkCallback implements Callback
{
    private final ControllerService service;
    /**
     * Package-visible, together with networkInfo and callback, so LocalLoginCallback can read and
     * complete them.
     */
    final String mac;
    final LocalNetworkInfo networkInfo;
    final Callback callback;
    
    LocalNetworkCallback(ControllerService service, String mac, LocalNetworkInfo networkInfo, Callback callback)
    {
        this.service = service;
        this.mac = mac;
        this.networkInfo = networkInfo;
        this.callback = callback;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void handle(Object obj)
    {
        List<SearchedUserGateway> list = (List<SearchedUserGateway>) obj;
        boolean result = false;
        // The match ignores case and stops at the first hit; an empty list leaves the result
        // false, so the status is NO.
        for (SearchedUserGateway index : list)
        {
            if (mac.equalsIgnoreCase(index.getDeviceMac()))
            {
                result = true;
                break;
            }
        }
        if (result)
        {
            networkInfo.setLocalNetworkStatus(LocalNetworkInfo.LocalNetworkStatus.YES);
            String localToken = LocalTokenManager.getLocalToken(mac);
            // With no stored token there is nothing to verify, so it reports that a login is
            // needed without calling checkLocalLogin.
            if (StringUtils.isEmpty(localToken))
            {
                Logger.info(ControllerService.LOG_TAG, "local token for " + mac + "is empty");
                networkInfo.setLoginGatewayStatus(LocalNetworkInfo.NeedLoginGateway.YES);
                callback.handle(networkInfo);
                return;
            }
            // No answer is sent here; LocalLoginCallback delivers it.
            service.checkLocalLogin(new LocalLoginCallback(this), mac);
        }
        else
        {
            networkInfo.setLocalNetworkStatus(LocalNetworkInfo.LocalNetworkStatus.NO);
            callback.handle(networkInfo);
        }
    }
    
    @Override
    public final void exception(ActionException e)
    {
        // A search failure is treated as not being on the local network and goes to handle, never
        // to exception.
        networkInfo.setLocalNetworkStatus(LocalNetworkInfo.LocalNetworkStatus.NO);
        callback.handle(networkInfo);
    }
}
