/*
 * Builds the feature query from a gateway id and a list of feature names and sends it through
 * BaseService as a GET, which puts the basic head into the query string. The "features" object of
 * the checked reply becomes a map from feature name to DeviceFeature. A missing init or bad
 * arguments are reported through the callback, and no request is sent.
 */
package com.huawei.netopen.mobile.sdk.impl.service.devicefeature;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.Request.Method;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the platform which of the named features a gateway has
 * (GET rest/home-gateway-proxy/v1/gateway-devices/{mac}/device-features/{name,name,...}).
 * The reply holds "features": {name: {featureName, featureValue, hasFeature}}; a gateway the
 * platform cannot ask answers 404, which callers take as "not supported".
 */
public class DeviceFeatureService extends BaseService implements IDeviceFeatureService
{
    
    /**
     * Log tag
     */
    private static final String LOG_TAG = DeviceFeatureService.class.getName();
    
    /**
     * Service number of the feature query
     */
    private static final int GET_FEATURE_LIST = 7085;
    
    @Override
    public void getFeatureList(String deviceId, List<String> featureNameList,
        Callback<Map<String, DeviceFeature>> callback)
    {
        // Until the SDK's init method has run, the call fails with "-9".
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // An empty id, or a null or empty name list, fails with "-5".
        if (StringUtils.isEmpty(deviceId) || null == featureNameList || featureNameList.isEmpty())
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Joins the names with commas and no spaces: ["wifi", "led"] gives "wifi,led" in the path.
        StringBuilder names = new StringBuilder();
        for (String name : featureNameList)
        {
            if (names.length() > 0)
            {
                names.append(',');
            }
            names.append(name);
        }
        // Because the method is GET, sendRequest moves this head into the URL query rather than a
        // body.
        JSONObject para = CommonWrapper.getBasicHead();
        sendRequest(new Request<Map<String, DeviceFeature>>(this,
            GET_FEATURE_LIST,
            Method.GET,
            String.format(RestUtil.Method.DEVICE_FEATURE, deviceId, names.toString()),
            para,
            callback,
            deviceId));
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void processResult(Request<?> request, JSONObject response, Callback<?> callback)
    {
        // Replies for other service numbers are ignored, and their callback is never called.
        if (GET_FEATURE_LIST != request.getServiceNumber())
        {
            return;
        }
        Map<String, DeviceFeature> featureMap = new HashMap<String, DeviceFeature>();
        // Without a "features" object the callback still gets an empty map rather than an error.
        JSONObject features = response.optJSONObject("features");
        if (null != features)
        {
            Iterator<String> keys = features.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                JSONObject feature = features.optJSONObject(key);
                // Entries that are not JSON objects are skipped, so they are simply absent from
                // the map.
                if (null == feature)
                {
                    continue;
                }
                // Missing fields fall back: hasFeature to false, featureValue to "", and
                // featureName to the map key, so {"x": {}} gives DeviceFeature(false, "x", "").
                featureMap.put(key, new DeviceFeature(feature.optBoolean("hasFeature"),
                    feature.optString("featureName", key), feature.optString("featureValue")));
            }
        }
        Logger.info(LOG_TAG, "getFeatureList: " + featureMap);
        ((Callback<Map<String, DeviceFeature>>) callback).handle(featureMap);
    }
}
