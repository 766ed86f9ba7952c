/*
 * Turns a LAN device reply into the page's device count. On success, it parses AttachDevInfo into
 * the bridge's deviceInfos and counts the online devices. It then sends netDeviceCount with
 * networkStatus "connect" to the page and calls the bridge's onDeviceCountQueried. On failure, it
 * sends only networkStatus "disconnect".
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.QueryDeviceInfoUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

import org.json.JSONException;
import org.json.JSONObject;

final class NetDeviceQueryCallback implements Callback<JSONObject> {
    final String     callbackId;

    final String     callbackName;

    final AppJSBridge bridge;

    NetDeviceQueryCallback(AppJSBridge appJSBridge, String callbackId, String callbackName) {
        this.bridge = appJSBridge;
        this.callbackId = callbackId;
        this.callbackName = callbackName;
    }

    @Override
    public final void handle(JSONObject response) {
        try {
            Logger.debug("deviceInfo", response.toString());
            String attachDevInfo = response.optString("AttachDevInfo", "");
            int netDeviceCount = 0;
            // The parsed list replaces bridge.deviceInfos, which the bridge shares, before the
            // count is taken. A missing AttachDevInfo is parsed from "".
            bridge.deviceInfos = QueryDeviceInfoUtil.dealAttachDevInfo(attachDevInfo);

            for (DeviceInfo deviceInfo : bridge.deviceInfos) {
                if (deviceInfo.isOnline()) {
                    netDeviceCount++;
                }
            }
            // 构建json数据返回给js
            JSONObject resultJsonObj = new JSONObject();
            // The count is sent as a string. For example, 3 online out of 5 devices gives
            // {"netDeviceCount":"3","networkStatus":"connect"}.
            resultJsonObj.put("netDeviceCount", String.valueOf(netDeviceCount));
            resultJsonObj.put("networkStatus", "connect");
            bridge.callBack(callbackId, callbackName, resultJsonObj.toString());

            // Runs only after the page has its result; the failure path does not call it.
            bridge.onDeviceCountQueried(callbackId, callbackName);
        } catch (JSONException e) {
            Logger.error(bridge.logTag, "queryOntNetDevice onResponseJSONException err", e);
        }
    }

    @Override
    public final void exception(ActionException exception) {
        try {
            JSONObject resultJsonObj = new JSONObject();
            resultJsonObj.put("networkStatus", "disconnect");
            bridge.callBack(callbackId, callbackName, resultJsonObj.toString());
        } catch (JSONException e) {
            Logger.error(bridge.logTag, "queryOntNetDevice onResponseJSONException err", e);
        }
    }
}
