/*
 * Callback that forwards a successful JSONObject result to the page as JSON text through the
 * bridge's callBack, under the callbackId and callbackName given at construction.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

import org.json.JSONObject;

final class ForwardResultCallback implements Callback<JSONObject> {
    final String     callbackId;

    final String     callbackName;

    final AppJSBridge bridge;

    ForwardResultCallback(AppJSBridge appJSBridge, String callbackId, String callbackName) {
        this.bridge = appJSBridge;
        this.callbackId = callbackId;
        this.callbackName = callbackName;

    }

    @Override
    public final void handle(JSONObject result) {
        bridge.callBack(callbackId, callbackName, result.toString());
    }

    @Override
    public final void exception(ActionException exception) {
    }
}
