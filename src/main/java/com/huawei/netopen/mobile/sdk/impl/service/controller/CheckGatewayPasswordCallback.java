/*
 * After a successful gateway password check, records login state and the admin password in shared
 * preferences. It then hands the result to the caller with the stored local token attached. Errors
 * are forwarded without any preference writes.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPwdResultInnner;

final class CheckGatewayPasswordCallback implements Callback
{
    private final ControllerService service;
    private final CheckGatewayPasswordParam param;
    private final Callback callback;
    
    CheckGatewayPasswordCallback(ControllerService service, CheckGatewayPasswordParam param, Callback callback)
    {
        this.service = service;
        this.param = param;
        this.callback = callback;
    }
    
    @Override
    public final void handle(Object obj)
    {
        CheckGatewayPwdResultInnner inner = (CheckGatewayPwdResultInnner) obj;
        Logger.info(ControllerService.LOG_TAG,
                "checkPasswdByGateWay succeed! needSaveLocalLoginInfo:" + ControllerService.SAVE_LOCAL_TOKEN);
        // The token is read from preferences, not from the result, and at the setLocalToken call
        // it replaces whatever token the result carried.
        String localToken = BaseSharedPreferences.getString("local_token");
        // When this flag is off, login status and the token are not recorded, but the password
        // below is still stored.
        if (ControllerService.SAVE_LOCAL_TOKEN)
        {
            LocalTokenManager.setLocalLoginStatus(true);
            // This is the MAC that BindSearchCallback saves under "mac" when the same flag is on.
            String deviceMac = BaseSharedPreferences.getString("mac");
            // An empty token is not saved, although the login status has already been set to true.
            if (!StringUtils.isEmpty(localToken))
            {
                LocalTokenManager.saveLocalToken(deviceMac, localToken, LocalTokenManager.LocalTokenType.ONT);
            }
        }
        BaseSharedPreferences.setString("LOCAL_USER_PWD", param.getGatewayAdminPassword());
        inner.setLocalToken(localToken);
        callback.handle(inner);
    }
    
    @Override
    public final void exception(ActionException e)
    {
        callback.exception(e);
    }
}
