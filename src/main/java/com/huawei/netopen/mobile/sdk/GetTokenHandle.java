/*
 * Implemented by the app to hand the SDK a LoginAuthResult for app-auth login.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginAuthResult;

/**
 * Supplies the token an app-auth login is made with.
 */
public interface GetTokenHandle {

    LoginAuthResult getToken();
}
