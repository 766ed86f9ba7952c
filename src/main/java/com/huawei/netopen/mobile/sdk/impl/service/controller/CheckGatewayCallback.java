/*
 * Receives the gateway's password-check result and copies its success flag and local token into
 * the LoginGatewayResultInner shared with BindSearchCallback. It tags the token as ONT and hands
 * that object to the parent's caller. Errors pass through to the same caller unchanged.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPwdResultInnner;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;

final class CheckGatewayCallback implements Callback
{
    private final BindSearchCallback parent;
    private final LoginGatewayResultInner inner;
    
    CheckGatewayCallback(BindSearchCallback parent, LoginGatewayResultInner inner)
    {
        this.parent = parent;
        this.inner = inner;
    }
    
    @Override
    public final void handle(Object obj)
    {
        CheckGatewayPwdResultInnner innner = (CheckGatewayPwdResultInnner) obj;
        Logger.info(ControllerService.LOG_TAG, "checkPasswdByGateWay handle");
        this.inner.setSuccess(innner.isSuccess());
        this.inner.setLocalToken(innner.getLocalToken());
        // This tag is the only difference from CheckKernelCallback, which sets KERNAL instead.
        this.inner.setLocalTokenType(LocalTokenManager.LocalTokenType.ONT);
        parent.callback.handle(this.inner);
    }
    
    @Override
    public final void exception(ActionException e)
    {
        parent.callback.exception(e);
    }
}
