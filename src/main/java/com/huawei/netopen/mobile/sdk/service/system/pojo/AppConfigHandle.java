/*
 * Lets a plugin state which configuration tag it wants, then receive the configuration string
 * through a Callback.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Handle that gives plugins the app configuration: first the tag asked for, then the answer.
 */
public interface AppConfigHandle {

    void handlerTag(String type);

    void handlerAppConfigInfo(Callback<String> callback);
}
