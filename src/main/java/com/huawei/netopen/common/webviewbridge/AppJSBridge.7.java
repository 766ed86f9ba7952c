package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckItemInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.wrapper.DataWrapper;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJSBridge
{
    /**
     * 日志标识
     */
    final String logTag = AppJSBridge.class.getName();
    
    /**
     * May be null. The viewer and file-chooser methods check it first and answer with -5.
     */
    private AppViewInterface appViewInterface;

    private CameraViewContainer cameraViewContainer = null;

    private Context context;

    /**
     * Passed to every SDK and data-store call made by this bridge.
     */
    private String sessionId;

    /**
     * Removes one stored entry for the plugin that owns pagePath. An empty key is rejected with -5
     * before any lookup or request is made.
     */
    @JavascriptInterface
    public void removeData(final String key, String pagePath, final String successCallback, final String errorCallback)
    {
        if (StringUtils.isEmpty(key))
        {
            handleExceptionCallback(errorCallback, "", new ActionException("-5"));
            return;
        }
        // The request pack is built from the mapped symbolic name and the session id, and the key
        // is then added to it.
        String symblicName = PluginManager.getInstance().getSymblicNameByPagePath(pagePath);
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        try
        {
            params.put("key", key);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "", e);
            handleExceptionCallback(errorCallback, "", new ActionException("-5"));
            return;
        }
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        appJsBridgeService.operateData(this.sessionId, DataOperateType.REMOVE, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                handleSimpleCorrectCallback(successCallback, "");
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }
    
    /**
     * On entry, symblicName holds a page path. It is replaced by the mapped symbolic name before
     * the request pack is built.
     */
    @JavascriptInterface
    public void clearData(String symblicName, final String successCallback, final String errorCallback)
    {
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        symblicName = PluginManager.getInstance().getSymblicNameByPagePath(symblicName);
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        appJsBridgeService.operateData(this.sessionId, DataOperateType.CLEAR, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                handleSimpleCorrectCallback(successCallback, "");
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }
    
    /**
     * As in clearData, the symblicName argument is a page path that gets mapped first.
     */
    @JavascriptInterface
    public void listData(String symblicName, final String successCallback, final String errorCallback)
    {
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        symblicName = PluginManager.getInstance().getSymblicNameByPagePath(symblicName);
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        appJsBridgeService.operateData(this.sessionId, DataOperateType.LIST, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                // The service returns dataList as JSON text, and it is parsed into an object
                // before reaching JavaScript. For example, {"dataList":"{\"a\":\"1\"}"} becomes
                // {"dataList":{"a":"1"}}. If parsing fails, the error is logged and the success
                // callback still receives "{}".
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("dataList", new JSONObject(object.optString("dataList")));
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "", e);
                }
                AppJSBridge.this.callBack(successCallback, jsonObject.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }

    /**
     * Whatever openVideoViewer returns decides between the correct and the error reply. Both go to
     * callBackName, tagged with requestId.
     */
    @JavascriptInterface
    public void openStorageVideoPlayer(String storageDeviceData, String url, String requestId, final String callBackName)
    {
        Logger.debug(this.logTag, "openStorageVideoPlayer" + " url" + url);
        // With no view interface attached, the -5 reply goes out with an empty request id rather
        // than requestId.
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callBackName, "", new ActionException("-5"));
            return;
        }
        if (this.appViewInterface.openVideoViewer(url, ""))
        {
            handleSimpleCorrectCallback(callBackName, requestId);
        }
        else
        {
            handleSimpleErrorCallback(callBackName, requestId);
        }
    }

    /**
     * Same contract as openStorageVideoPlayer, but uses the image viewer.
     */
    @JavascriptInterface
    public void openStorageImageViewer(String storageDeviceData, String url, String requestId, final String callBackName)
    {
        Logger.debug(this.logTag, "openStorageImageViewer" + " url" + url);
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callBackName, "", new ActionException("-5"));
            return;
        }
        if (this.appViewInterface.openImageViewer(url))
        {
            handleSimpleCorrectCallback(callBackName, requestId);
        }
        else
        {
            handleSimpleErrorCallback(callBackName, requestId);
        }
    }

    /**
     * Both outcomes use the one callback, and the caller tells them apart by errCode. A success is
     * {"errCode":0,"data":[{"type":..,"path":..}]}, and a failure is {"errCode":-1,"data":[]}.
     */
    @JavascriptInterface
    public void chooseFiles(final String count, final String mimeType, final String isCompressed, final String callbackName)
    {
        Logger.debug(this.logTag, "start get chooseFiles");
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callbackName, "", new ActionException("-5"));
            return;
        }
        this.appViewInterface.chooseFiles(new Callback<List<StorageFile>>()
        {

            @Override
            public final void handle(List<StorageFile> storageFiles)
            {
                JSONObject resultObject = new JSONObject();
                JSONArray dataArray = new JSONArray();
                for (StorageFile storageFile : storageFiles)
                {
                    JSONObject data = new JSONObject();
                    // A file whose fields fail to serialise still adds its partly filled object,
                    // so the array keeps one entry per chosen file.
                    try
                    {
                        data.put("type", storageFile.getStorageType());
                        data.put("path", storageFile.getFilePath());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "JSONException", e);
                    }
                    dataArray.put(data);
                }
                try
                {
                    resultObject.put("errCode", 0);
                    resultObject.put("data", dataArray);
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "JSONException", e);
                }
                AppJSBridge.this.callBack(callbackName, resultObject.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                JSONObject resultObj = new JSONObject();
                try
                {
                    resultObj.put("errCode", -1);
                    resultObj.put("data", new JSONArray());
                }
                catch (JSONException e1)
                {
                    Logger.error(AppJSBridge.this.logTag, "JSONException", e1);
                }
                AppJSBridge.this.callBack(callbackName, resultObj.toString());
            }
        });
    }

    /**
     * Replies {"localHostIp":"..."} with the Wi-Fi IP address read from WifiUtil.
     */
    @JavascriptInterface
    public void getLocalHostIp(String requestId, String callBackName)
    {
        final WifiUtil wifiUtil = new WifiUtil(this.context);
        final String localHostIp = wifiUtil.getIpAddress();
        if (StringUtils.isEmpty(localHostIp))
        {
            return;
        }

        JSONObject result = new JSONObject();
        try
        {
            result.put("localHostIp", localHostIp);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "JSONException", e);
        }
        callBack(callBackName, requestId, result.toString());
    }

    /**
     * Replies {"homeStorageDeviceList":[...]}, with each entry built by homeStorageDeviceToJson.
     */
    @JavascriptInterface
    public void listHomeStorageDevice(final String requestId, final String successCallback, final String errorCallback)
    {
        IHomeStorageService homeStorageService = HwNetopenMobileSDK.getService(IHomeStorageService.class);
        homeStorageService.getStorageDeviceList(sessionId, new Callback<List<IHomeStorageDevice>>()
        {
            @Override
            public final void handle(List<IHomeStorageDevice> homeStorageDevices)
            {
                JSONObject result = new JSONObject();
                try
                {
                    JSONArray homeStorageDeviceArray = new JSONArray();
                    for (IHomeStorageDevice homeStorageDevice : homeStorageDevices)
                        homeStorageDeviceArray.put(homeStorageDeviceToJson(homeStorageDevice));
                    result.put("homeStorageDeviceList", homeStorageDeviceArray);
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "listHomeStorageDevice JSONException", e);
                }
                callBack(successCallback, requestId, result.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Replies {"homeStorageDevice":{...}}. A JSON failure still leads to the success callback.
     */
    @JavascriptInterface
    public void getStorageDevice(String deviceFileId, final String requestId, final String successCallback, final String errorCallback)
    {
        IHomeStorageService homeStorageService = HwNetopenMobileSDK.getService(IHomeStorageService.class);
        homeStorageService.getStorageDevice(sessionId, deviceFileId, new Callback<IHomeStorageDevice>()
        {
            @Override
            public final void handle(IHomeStorageDevice homeStorageDevice)
            {
                JSONObject result = new JSONObject();
                try
                {
                    result.put("homeStorageDevice", homeStorageDeviceToJson(homeStorageDevice));
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "getStorageDevice JSONException", e);
                }
                callBack(successCallback, requestId, result.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    @JavascriptInterface
    public void getHomeStorageDisk(String homeStorageDevice, String deviceFileId, String requestId, final String successCallback, final String errorCallback)
    {
        getStorageDevice(homeStorageDevice, requestId, successCallback, errorCallback);
    }

    @JavascriptInterface
    public void openNativePlayer(String params, String requestId, String callBackName)
    {
        handleSimpleCorrectCallback(callBackName, requestId);
    }

    /**
     * errCode is put as the string "-1", while chooseFiles sends the number -1. JavaScript that
     * compares codes has to allow for both forms.
     */
    public void handleSimpleErrorCallback(String callbackName, String requestId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("errCode", "-1");
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "", e);
        }
        callBack(callbackName, requestId, jsonObject.toString());
    }

    /**
     * featureList is JSON array text of feature names, for example ["a","b"]. The reply is
     * {"features":{"a":{"featureName":..,"featureValue":..,"hasFeature":..}}}, keyed by the map
     * keys the service returns.
     */
    @JavascriptInterface
    public void getFeatureList(final String featureList, final String requestId, final String successCallback, final String errorCallback)
    {
        Logger.info(this.logTag, "getFeatureList " + featureList);
        try
        {
            JSONArray featureListArray = new JSONArray(featureList);
            List<String> featureNameList = new ArrayList<>();
            int length = featureListArray.length();
            for (int i = 0; i < length; i++)
            {
                // optString turns non-string elements into text rather than failing the whole
                // request.
                featureNameList.add(featureListArray.optString(i));
            }
            IDeviceFeatureService deviceFeatureService = HwNetopenMobileSDK.getService(IDeviceFeatureService.class);
            deviceFeatureService.getFeatureList(this.sessionId, featureNameList, new Callback<Map<String, DeviceFeature>>()
            {
                @Override
                public final void handle(Map<String, DeviceFeature> featureMap)
                {
                    JSONObject resultObj = new JSONObject();
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        for (Map.Entry<String, DeviceFeature> entry : featureMap.entrySet())
                        {
                            JSONObject objectObject = new JSONObject();
                            objectObject.put("featureName", entry.getValue().getFeatureName());
                            objectObject.put("featureValue", entry.getValue().getFeatureValue());
                            objectObject.put("hasFeature", entry.getValue().hasFeature());
                            jsonObject.put(entry.getKey(), objectObject);
                        }
                        resultObj.put("features", jsonObject);
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "JSONException in handle", e);
                    }
                    AppJSBridge.this.callBack(successCallback, requestId, resultObj.toString());
                }

                @Override
                public final void exception(ActionException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "", e);
                    handleExceptionCallback(errorCallback, requestId, e);
                }
            });
            return;
        }
        catch (JSONException e)
        {
            // Only a malformed featureList reaches here. Service failures arrive through
            // exception().
            Logger.error(this.logTag, "", e);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
        }
    }

    /**
     * The reply is a bare JSON array such as [{"checkItemId":"x"}], not wrapped in an object as
     * most other replies are.
     */
    @JavascriptInterface
    public void getSupportedCheckItemList(final String requestId, final String successCallback, final String errorCallback)
    {
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        networkCheckService.getSupportedCheckItemList(this.sessionId, new Callback<List<SupportedCheckItem>>()
        {
            @Override
            public final void handle(List<SupportedCheckItem> supportItemInfoList)
            {
                JSONArray supportJsonObj = new JSONArray();
                for (SupportedCheckItem supportItem : supportItemInfoList)
                {
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("checkItemId", supportItem.getCheckItemId());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "getSupportedCheckItemList JSONException");
                    }
                    supportJsonObj.put(jsonObject);
                }
                AppJSBridge.this.callBack(successCallback, requestId, supportJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Expects checkParamObj shaped like {"checkItemInfoList":[{"checkItemId":"x"}]}. Malformed
     * JSON is answered with -5 before the service is called.
     */
    @JavascriptInterface
    public void startCheck(final String checkParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            jsonChckObj = new JSONObject(checkParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "startCheck JSONException checkParamObj = " + checkParamObj);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }
        JSONArray checkItemInfoListObj = JsonUtil.getArrayParameter(jsonChckObj, "checkItemInfoList");
        int checkItemInfoListObjLength = checkItemInfoListObj.length();
        // This check counts raw array entries, before entries that are not objects are dropped
        // below.
        if (checkItemInfoListObjLength == 0)
        {
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5", "checkItemInfoList is empty"));
            return;
        }
        List<CheckItemInfo> checkItemInfoList = new ArrayList<>();
        for (int i = 0; i < checkItemInfoListObjLength; i++)
        {
            CheckItemInfo checkItemInfo = new CheckItemInfo();
            JSONObject jsonCheckItemInfoObj = checkItemInfoListObj.optJSONObject(i);
            // Entries that are not JSON objects are skipped. A missing checkItemId becomes "",
            // because optString defaults to an empty string.
            if (jsonCheckItemInfoObj != null)
            {
                checkItemInfo.setCheckItemId(jsonCheckItemInfoObj.optString("checkItemId"));
                checkItemInfoList.add(checkItemInfo);
            }
        }
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        
        StartCheckParam startCheckParam = new StartCheckParam();
        startCheckParam.setCheckItemInfoList(checkItemInfoList);
        networkCheckService.startCheck(this.sessionId, startCheckParam, new Callback<StartCheckResult>()
        {
            @Override
            public final void handle(StartCheckResult startCheckResult)
            {
                // The SDK result's own JSON form is passed through unchanged.
                JSONObject startCheckResultJsonObj = startCheckResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, startCheckResultJsonObj.toString());
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Only "checkTaskId" is read from checkParamObj, for example {"checkTaskId":"t1"}.
     */
    @JavascriptInterface
    public void getCheckResult(final String checkParamObj,final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            jsonChckObj = new JSONObject(checkParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "getCheckResult JSONException checkParamObj = " + checkParamObj);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }

        String checkTaskId = JsonUtil.getParameter(jsonChckObj, "checkTaskId");
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        GetCheckResultParam checkResultParam = new GetCheckResultParam();
        checkResultParam.setCheckTaskId(checkTaskId);
        networkCheckService.getCheckResult(this.sessionId, checkResultParam, new Callback<CheckResultInfo>()
        {
            @Override
            public final void handle(CheckResultInfo checkResultInfo)
            {
                JSONObject getCheckResultJsonObj = checkResultInfo.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, getCheckResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Takes the same {"checkTaskId":...} shape as getCheckResult.
     */
    @JavascriptInterface
    public void cancelCheck(final String cancelCheckParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            jsonChckObj = new JSONObject(cancelCheckParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "cancelCheck JSONException cancelCheckParamObj = " + null);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }
        String checkTaskId = JsonUtil.getParameter(jsonChckObj, "checkTaskId");
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        CancelCheckParam cancelCheckParam = new CancelCheckParam();
        cancelCheckParam.setCheckTaskId(checkTaskId);
        networkCheckService.cancelCheck(this.sessionId, cancelCheckParam, new Callback<CancelCheckResult>()
        {

            @Override
            public final void handle(CancelCheckResult cancelCheckResult)
            {
                JSONObject cancelCheckResultJsonObj = cancelCheckResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, cancelCheckResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Expects a shape like
     * {"checkTaskId":"t1","optimizationInfoList":[{"optimizationInfo":{"optimizationId":"o1"}}]}.
     * Note the nested "optimizationInfo" object in each entry. Unlike startCheck, an empty list is
     * not rejected; it is sent as an empty list.
     */
    @JavascriptInterface
    public void startOptimization(final String startOptimizationParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonParamObj;
        try
        {
            jsonParamObj = new JSONObject(startOptimizationParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "startOptimization JSONException startOptimizationParamObj = " + null);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }

        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        StartOptimizationParam startOptimizationParam = new StartOptimizationParam();
        String checkTaskId = JsonUtil.getParameter(jsonParamObj, "checkTaskId");
        startOptimizationParam.setCheckTaskId(checkTaskId);
        List<OptimizationInfo> optimizationInfoList = new ArrayList<>();
        JSONArray jsonOptimizationInfoListArray = JsonUtil.getArrayParameter(jsonParamObj, "optimizationInfoList");
        int length = jsonOptimizationInfoListArray.length();
        for (int i = 0; i < length; i++)
        {
            JSONObject jsonOptimizationInfoObj = jsonOptimizationInfoListArray.optJSONObject(i);
            // An entry is kept only if it is an object holding an "optimizationInfo" object.
            // Anything else is skipped without an error.
            if (jsonOptimizationInfoObj != null)
            {
                OptimizationInfo optimizationInfo = new OptimizationInfo();
                JSONObject jsonOptimizationInfoReqObj = jsonOptimizationInfoObj.optJSONObject("optimizationInfo");
                if (jsonOptimizationInfoReqObj != null)
                {
                    String optimizationId = JsonUtil.getParameter(jsonOptimizationInfoReqObj, "optimizationId");
                    optimizationInfo.setOptimizationId(optimizationId);
                    optimizationInfoList.add(optimizationInfo);
                }
            }
        }
        startOptimizationParam.setOptimizationInfoList(optimizationInfoList);
        networkCheckService.startOptimization(this.sessionId, startOptimizationParam, new Callback<StartOptimizationResult>()
        {
            @Override
            public final void handle(StartOptimizationResult startOptimizationResult)
            {
                JSONObject startOptimizationResultJsonObj = startOptimizationResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, startOptimizationResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Overload taking only a device id. The five-argument form builds the device from JSON and can
     * attach a password.
     */
    @JavascriptInterface
    public void addDiscoverDevice(final String deviceId, final String requestId, final String successCallback, final String errorCallback)
    {

        DiscoveredDevice discoveredDevice = new DiscoveredDevice(deviceId);
        addDiscoveredDevice(discoveredDevice, requestId, successCallback, errorCallback);
    }

    /**
     * Shared helper that adds a device without auth info. The result's JSON is logged at info
     * level and passed to the success callback as is.
     */
    private void addDiscoveredDevice(DiscoveredDevice discoveredDevice, final String requestId, final String successCallback, final String errorCallback)
    {
        IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceService.addDiscoverDevice(this.sessionId, discoveredDevice, new Callback<AddDiscoverDeviceResult>()
        {
            @Override
            public final void handle(AddDiscoverDeviceResult object)
            {
                String result = object.toJSONObject().toString();
                Logger.info(logTag, "addDiscoverDevice result: " + result);
                callBack(successCallback, requestId, result);
            }

            @Override
            public final void exception(ActionException e)
            {
                Logger.error(logTag, String.valueOf(e));
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * The passWord argument only decides which path runs: an empty value or the literal text
     * "undefined" means no password. The password actually sent is read again from the "password"
     * field of descoveredDeviceObject, not taken from passWord.
     */
    @JavascriptInterface
    public void addDiscoverDevice(final String descoveredDeviceObject, final String passWord, final String requestId, final String successCallback, final String errorCallback)
    {
        boolean isNeededPassword = false;
        if (!StringUtils.isEmpty(passWord) && !"undefined".equals(passWord))
            isNeededPassword = true;
        DiscoveredDevice discoveredDevice= new DiscoveredDevice();
        try
        {
            JSONObject jsonObject = new JSONObject(descoveredDeviceObject);
            discoveredDevice.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            discoveredDevice.setSn(JsonUtil.getParameter(jsonObject, "deviceSn"));
            discoveredDevice.setName(JsonUtil.getParameter(jsonObject, "deviceName"));
            discoveredDevice.setParentDeviceSn(JsonUtil.getParameter(jsonObject, "parentDeviceSn"));
            discoveredDevice.setNeededPassword(isNeededPassword);
            // Without a password the device goes through the shared helper, the same path the
            // id-only overload uses.
            if (!isNeededPassword)
            {
                addDiscoveredDevice(discoveredDevice, requestId, successCallback, errorCallback);
                return;
            }
            DeviceAuthInfo deviceAuthInfo = new DeviceAuthInfo();
            JSONObject passwordJsonObject = new JSONObject(descoveredDeviceObject);
            String password = JsonUtil.getParameter(passwordJsonObject, "password");
            deviceAuthInfo.setPassword(password);
            IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
            deviceService.addDiscoverDevice(sessionId, discoveredDevice, deviceAuthInfo, new Callback<AddDiscoverDeviceResult>()
            {
                @Override
                public final void handle(AddDiscoverDeviceResult object)
                {
                    String result = object.toJSONObject().toString();
                    Logger.info(logTag, "addDiscoverDevice result: " + result);
                    callBack(successCallback, requestId, result);
                }
                @Override
                public final void exception(ActionException e)
                {
                    // This path builds its own error reply, {"errCode": <code>, "errMsg":
                    // <message>}, taken from the ActionException, instead of going through
                    // handleExceptionCallback.
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("errCode", e.getErrorCode());
                        jsonObject.put("errMsg", e.getErrorMessage());
                    }
                    catch (JSONException ie)
                    {
                        Logger.error(logTag, "", ie);
                    }
                    callBack(errorCallback, requestId, jsonObject.toString());
                }
            });
            return;
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "addDiscoverDevice with password jsonError");
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("errCode", "-1");
                jsonObject.put("errMsg", "JSONException when JSONObject descoveredDevice");
            }
            catch (JSONException ie)
            {
                Logger.error(this.logTag, "", ie);
            }
            callBack(errorCallback, requestId, jsonObject.toString());
        }

    }
    /**
     * Replies with a bare JSON array made of each device's toJSONObject. The full result is also
     * logged at info level.
     */
    @JavascriptInterface
    public void getDiscoveredDeviceList(final String requestId, final String successCallback, final String errorCallback)
    {
        IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceService.getDiscoveredDeviceList(this.sessionId, new Callback<List<SmartHomeDevice>>()
        {
            @Override
            public final void handle(List<SmartHomeDevice> object)
            {
                JSONArray jsonArray = new JSONArray();
                for (SmartHomeDevice obj : object)
                {
                    jsonArray.put(obj.toJSONObject());
                }
                String result = jsonArray.toString();
                Logger.info(logTag, "getDiscoveredDeviceList result: " + result);
                callBack(successCallback, requestId, result);
            }

            @Override
            public final void exception(ActionException e)
            {
                Logger.error(logTag, String.valueOf(e));
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }
    
}
