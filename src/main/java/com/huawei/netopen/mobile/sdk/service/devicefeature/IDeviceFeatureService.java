package com.huawei.netopen.mobile.sdk.service.devicefeature;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;

import java.util.List;
import java.util.Map;

/**
 * Features of a gateway, as the platform knows them.
 */
public interface IDeviceFeatureService
{
    
    /**
     * Looks up the named features of the gateway.
     * 
     * @param deviceId gateway MAC
     * @param featureNameList names of the features
     * @param callback the features the platform returned, keyed by feature name
     */
    void getFeatureList(String deviceId, List<String> featureNameList, Callback<Map<String, DeviceFeature>> callback);
}
