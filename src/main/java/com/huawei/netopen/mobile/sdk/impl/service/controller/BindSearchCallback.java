/*
 * Handles the result of a gateway bind search by checking the found gateway against an expected
 * MAC, then checking the gateway admin credentials along one of two paths. A port value in shared
 * preferences chooses the path. The kernel path replies through CheckKernelCallback and the
 * gateway path through CheckGatewayCallback. Both fill the same LoginGatewayResultInner and report
 * to this object's callback field. The stored port is removed however the search ends, so each
 * value serves one attempt.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindSearchResult;

final class BindSearchCallback implements Callback
{
    private final ControllerService service;
    private final String deviceMac;
    /**
     * Package-visible so CheckKernelCallback and CheckGatewayCallback can deliver the final result
     * or error straight to the original caller.
     */
    final Callback callback;
    private final LoginGatewayParam param;
    
    BindSearchCallback(ControllerService service, String deviceMac, Callback callback, LoginGatewayParam param)
    {
        this.service = service;
        this.deviceMac = deviceMac;
        this.callback = callback;
        this.param = param;
    }
    
    @Override
    public final void handle(Object obj)
    {
        BindSearchResult result = (BindSearchResult) obj;
        Logger.info(ControllerService.LOG_TAG, "bind serach succeed: " + result.getDeviceMac());
        // The MAC is formatted first, so the comparison below and the saved "mac" value both use
        // the formatted form.
        result.setDeviceMac(StringUtils.formatMac(result.getDeviceMac()));
        // An empty expected MAC skips the status and MAC checks, so any gateway found is accepted.
        if (!StringUtils.isEmpty(deviceMac))
        {
            // Status must be exactly the string "0"; any other value, including null, fails with
            // code -1 before the credentials are checked.
            if (!"0".equals(result.getStatus()))
            {
                callback.exception(new ActionException("-1", "Gateway is not ready"));
                return;
            }
            // The comparison ignores case; a mismatch reports code 016 and no password check is
            // made.
            if (!deviceMac.equalsIgnoreCase(result.getDeviceMac()))
            {
                callback.exception(new ActionException("016"));
                return;
            }
        }
        if (ControllerService.SAVE_LOCAL_TOKEN)
        {
            BaseSharedPreferences.setString("mac", result.getDeviceMac());
        }
        // Defaults to 0 when the key is absent, which sends the check down the gateway path.
        int bindSearchPort = BaseSharedPreferences.getInt("BIND_SEARCH_PORT", 0);
        Logger.info(ControllerService.LOG_TAG, "bindSearch port is: " + bindSearchPort);
        LoginGatewayResultInner innner = new LoginGatewayResultInner();
        // This local variable hides the field of the same name; the credentials are copied from
        // the field.
        CheckGatewayPasswordParam param = new CheckGatewayPasswordParam();
        param.setGatewayAdminAccount(this.param.getGatewayAdminAccount());
        param.setGatewayAdminPassword(this.param.getGatewayAdminPassword());
        // the kernel plugin answers the bind search on port 27998
        if (bindSearchPort == 27998)
        {
            service.checkPasswdKernel(param, new CheckKernelCallback(this, innner));
        }
        else
        {
            service.checkPasswdByGateWay(param, new CheckGatewayCallback(this, innner));
        }
        // Removed as soon as the check is dispatched, not when it completes, because the port has
        // already been read above.
        BaseSharedPreferences.remove("BIND_SEARCH_PORT");
    }
    
    @Override
    public final void exception(ActionException e)
    {
        BaseSharedPreferences.remove("BIND_SEARCH_PORT");
        Logger.error(ControllerService.LOG_TAG, "bindSearchOriginal exception", e);
        callback.exception(e);
    }
}
