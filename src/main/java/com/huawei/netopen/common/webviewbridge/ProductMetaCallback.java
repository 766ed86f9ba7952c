/*
 * Looks up plugin product metadata for the first device of a device list and passes it to the
 * bridge's sendProductMeta. Failures go to the bridge's handleExceptionCallback under
 * errorCallbackName, together with the callbackId.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProductMetaCallback implements Callback<JSONArray> {

    final String callbackId;

    final String callbackName;
    final String errorCallbackName;
    final AppJSBridge bridge;

    ProductMetaCallback(AppJSBridge appJSBridge, String callbackId, String callbackName, String errorCallbackName) {
        this.bridge = appJSBridge;
        this.callbackId = callbackId;
        this.callbackName = callbackName;
        this.errorCallbackName = errorCallbackName;
    }

    @Override
    public final void handle(JSONArray data) {
        // Only element 0 is used. An empty array or a non-object first element leaves product
        // null.
        JSONObject getDeviceObj = data.optJSONObject(0);
        Product product = null;
        if (getDeviceObj != null) {
            JSONObject basicObj = getDeviceObj.optJSONObject("basic");
            if (basicObj != null) {
                String manufacturer = basicObj.optString("manufacturer");
                String productName = basicObj.optString("productName");
                // The product is found by basic.manufacturer and basic.productName; optString
                // reads a missing key as "".
                product = PluginManager.getInstance().getSmartHomeProductByManu(manufacturer, productName);
            }
        }
        // Called even when product stayed null, so the page still gets a reply.
        bridge.sendProductMeta(product, callbackId, callbackName);
    }

    @Override
    public final void exception(ActionException exception) {
        bridge.handleExceptionCallback(errorCallbackName, callbackId, exception);
    }
}
