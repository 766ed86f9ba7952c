/*
 * Finishes the local-network check that LocalNetworkCallback starts. It writes the login outcome
 * into the parent's networkInfo and reports through the parent's callback. An authentication
 * failure counts as a normal "login needed" answer, not as an error.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;

final class LocalLoginCallback implements Callback
{
    private final LocalNetworkCallback parent;
    
    LocalLoginCallback(LocalNetworkCallback parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void handle(Object obj)
    {
        parent.networkInfo.setLoginGatewayStatus(LocalNetworkInfo.NeedLoginGateway.NO);
        // KERNAL maps to PLUGIN; any other type, including null, maps to GATEWAY.
        LocalTokenManager.LocalTokenType localTokenType = LocalTokenManager.getLocalTokenType(parent.mac);
        parent.networkInfo.setLoginType(localTokenType == LocalTokenManager.LocalTokenType.KERNAL
                ? LocalNetworkInfo.LoginType.PLUGIN : LocalNetworkInfo.LoginType.GATEWAY);
        parent.callback.handle(parent.networkInfo);
    }
    
    @Override
    public final void exception(ActionException e)
    {
        Logger.info(ControllerService.LOG_TAG, "judgeLocalNetwork exception " + e);
        // Only this exact message becomes a "login needed" success. Every other error is re-raised
        // as code -1 and keeps its message.
        if ("LOCAL_AUTH_FAIL".equals(e.getErrorMessage()))
        {
            parent.networkInfo.setLoginGatewayStatus(LocalNetworkInfo.NeedLoginGateway.YES);
            parent.callback.handle(parent.networkInfo);
            return;
        }
        parent.callback.exception(new ActionException("-1", e.getErrorMessage()));
    }
}
