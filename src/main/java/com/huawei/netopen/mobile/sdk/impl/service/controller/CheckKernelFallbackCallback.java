/*
 * Wraps a kernel password check. A success passes straight to the caller. A failure retries
 * through the gateway: it sets the bind-search port preference to 17998, runs the bind search
 * again, and on success checks the password by gateway with the same parameters and callback.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.user.UserService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPwdResultInnner;

final class CheckKernelFallbackCallback implements Callback
{
    private final ControllerService service;
    private final Callback callback;
    private final CheckGatewayPasswordParam param;
    
    CheckKernelFallbackCallback(ControllerService service, Callback callback, CheckGatewayPasswordParam param)
    {
        this.service = service;
        this.callback = callback;
        this.param = param;
    }
    
    @Override
    public final void handle(Object obj)
    {
        CheckGatewayPwdResultInnner inner = (CheckGatewayPwdResultInnner) obj;
        Logger.info(ControllerService.LOG_TAG, "checkPasswdKernel succeed! ");
        callback.handle(inner);
    }
    
    @Override
    public final void exception(ActionException e)
    {
        Logger.error(ControllerService.LOG_TAG, "checkPasswdKernel exception", e);
        // fall back to the gateway port and check the password there
        BaseSharedPreferences.setInt("BIND_SEARCH_PORT", 17998);
        UserService userService = new UserService();
        // The search result itself is ignored; only its success leads on to the gateway password
        // check.
        userService.bindSearchOriginal(new Callback()
        {
            @Override
            public final void handle(Object obj)
            {
                service.checkPasswdByGateWay(param, callback);
            }
            
            @Override
            public final void exception(ActionException e)
            {
                // A failed retry search reports only its own error; the kernel exception that
                // started the retry is only logged.
                callback.exception(e);
            }
        });
    }
}
