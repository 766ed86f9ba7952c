/*
 * Stores the smart device list on the bridge, caches it, and reports to the page how many devices
 * are placed in a room, leaving out zigbee and zwave hubs. The bridge's onDeviceCountQueried
 * follows every reply, on both the success and the failure path.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SmartDeviceListCallback implements Callback<JSONArray> {

    final String     callbackId;

    final String     callbackName;

    final AppJSBridge bridge;

    SmartDeviceListCallback(AppJSBridge appJSBridge, String callbackId, String callbackName) {
        this.bridge = appJSBridge;
        this.callbackId = callbackId;
        this.callbackName = callbackName;
    }

    @Override
    public final void handle(JSONArray data) {

        // The array is stored on the bridge even when it is null, replacing any earlier list.
        bridge.deviceJsonArray = data;
        if (bridge.deviceJsonArray != null) {
            // Only a non-null list is cached, stored as its JSON text.
            SmartHomeCacheManager.setSmartDeviceCacheData(bridge.deviceJsonArray.toString());
            int smartDeviceCount = 0;
            for (int i = 0; i < bridge.deviceJsonArray.length(); i++) {
                JSONObject getDeviceObj = this.bridge.deviceJsonArray.optJSONObject(i);

                if (getDeviceObj != null) {
                    JSONObject getParamObj = JsonUtil.getJobParam(getDeviceObj, "basic");
                    String roomInfo = JsonUtil.getParameter(getParamObj, "roomName");
                    String productName = JsonUtil.getParameter(getParamObj, "productName");
                    // A device counts when its basic.productName matches neither hub name,
                    // compared without case, and its basic.roomName is not empty. For example, a
                    // "ZigbeeHub", a lamp in room "Kitchen" and a sensor with no room give a count
                    // of 1.
                    if (!"zigbeeHub".equalsIgnoreCase(productName) && !"zwaveHub".equalsIgnoreCase(productName)
                            && !StringUtils.isEmpty(roomInfo)) {
                        smartDeviceCount = smartDeviceCount + 1;
                    }
                }
            }

            // 构建json数据返回给js
            JSONObject resultJsonObj = new JSONObject();
            try {
                resultJsonObj.put("smartDeviceCount", String.valueOf(smartDeviceCount));
            } catch (JSONException e) {
                Logger.error(this.bridge.logTag, "", e);
            }
            // Reached only with a non-null list; a null list sends the page nothing before
            // onDeviceCountQueried.
            this.bridge.callBack(callbackId, callbackName, resultJsonObj.toString());
        }
        bridge.onDeviceCountQueried(callbackId, callbackName);
    }

    @Override
    public final void exception(ActionException exception) {
        // The page gets "{}" with no count, as when the count cannot be built.
        this.bridge.callBack(callbackId, callbackName, new JSONObject().toString());
        bridge.onDeviceCountQueried(callbackId, callbackName);
    }

}
