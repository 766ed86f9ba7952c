package com.huawei.netopen.common.webviewbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestBandwidthSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCitySetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestUserSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigInfoHandleCache;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJSBridge {

    final String logTag = AppJSBridge.class.getName();

    /**
     * Error code reported to the page whenever the request text cannot be parsed as JSON or lacks
     * a required field. It travels as the ActionException message, so "" + JSONPARSEERROR yields
     * the string "-5".
     */
    private static final int JSONPARSEERROR = -5;

    /**
     * Passed as the session argument to the device and controller services. It also takes
     * precedence over the stored "mac" preference in getMacAddress.
     */
    private String sessionId;

    private AppViewInterface appViewInterface;

    private CameraViewContainer cameraViewContainer = null;

    private IWifiTestService wifiTestService = null;

    private INativeNetworkService nativeNetworkService = null;

    WebView webView;

    @JavascriptInterface
    public void createWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        // The service is looked up on first use and cached in the field. Every wifi-test method
        // repeats this check, so whichever method runs first does the lookup.
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            // The argument is a JSON object text, not the bare room name; the name is read from
            // its "roomName" key. If parsing fails, the service is never called and the page gets
            // the -5 error instead.
            JSONObject jsonObject = new JSONObject(roomName);
            CreateWifiTestRoomParam param = new CreateWifiTestRoomParam();
            param.setRoomName(JsonUtil.getParameter(jsonObject, "roomName"));
            wifiTestService.createWifiTestRoom(param, new Callback<CreateWifiTestRoomResult>() {

                @Override
                public void handle(CreateWifiTestRoomResult data) {
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    @JavascriptInterface
    public void modifyWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            JSONObject jsonObject = new JSONObject(roomName);
            ModifyWifiTestRoomParam param = new ModifyWifiTestRoomParam();
            // Renaming needs both the id of the existing room and the new name.
            param.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            param.setRoomName(JsonUtil.getParameter(jsonObject, "roomName"));
            wifiTestService.modifyWifiTestRoom(param, new Callback<ModifyWifiTestRoomResult>() {

                @Override
                public void handle(ModifyWifiTestRoomResult data) {
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    @JavascriptInterface
    public void deleteWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            JSONObject jsonObject = new JSONObject(roomName);
            DeleteWifiTestRoomParam param = new DeleteWifiTestRoomParam();
            // Only "roomId" is read; any other keys in the object are ignored.
            param.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            wifiTestService.deleteWifiTestRoom(param, new Callback<DeleteWifiTestRoomResult>() {

                @Override
                public void handle(DeleteWifiTestRoomResult data) {
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    @JavascriptInterface
    public void setWifiTestSetting(final String wifiTestSetting, final String errorCallback,
        final String successCallback, final String tag) {
        // the settings carry the FTP password, so they are not logged
        Logger.info(logTag, "begin setWifiTestSetting");
        try {
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            JSONObject jsonObject = new JSONObject(wifiTestSetting);
            // Each settings group is a nested object under its own key. Each is read separately,
            // and every setting object below is built and attached even when its group supplies
            // nothing.
            JSONObject pingSetting = JsonUtil.getJobParam(jsonObject, "pingSetting");
            JSONObject httpGetSetting = JsonUtil.getJobParam(jsonObject, "httpGetSetting");
            JSONObject httpDownloadSetting = JsonUtil.getJobParam(jsonObject, "httpDownloadSetting");
            JSONObject ftpDownloadSetting = JsonUtil.getJobParam(jsonObject, "ftpDownloadSetting");
            JSONObject bandwidthSetting = JsonUtil.getJobParam(jsonObject, "bandwidthSetting");
            JSONObject userSetting = JsonUtil.getJobParam(jsonObject, "userSetting");
            JSONObject citySetting = JsonUtil.getJobParam(jsonObject, "citySetting");
            WiFiTestSetting param = new WiFiTestSetting();
            WiFiTestPingSetting pingSettingParam = new WiFiTestPingSetting();
            HttpGetSetting httpGetSettingParam = new HttpGetSetting();
            HttpDownloadSetting httpDownloadSettingParam = new HttpDownloadSetting();
            FtpDownloadSetting ftpDownloadSettingParam = new FtpDownloadSetting();
            WiFiTestBandwidthSetting bandwidthSettingParam = new WiFiTestBandwidthSetting();
            WiFiTestUserSetting userSettingParam = new WiFiTestUserSetting();
            WiFiTestCitySetting citySettingParam = new WiFiTestCitySetting();
            pingSettingParam.setAddress(JsonUtil.getParameter(pingSetting, "address"));
            httpGetSettingParam.setUrl(JsonUtil.getParameter(httpGetSetting, "url"));
            // The "url" entry holds the text of a JSON array rather than a single URL. For
            // example, "[\"a\",\"b\"]" becomes a two-element list. If the text is not an array, a
            // JSONException is thrown and the whole request ends on the -5 path.
            JSONArray jsonArray = new JSONArray(JsonUtil.getParameter(httpDownloadSetting, "url"));
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                urlList.add(jsonArray.optString(i));
            }
            httpDownloadSettingParam.setUrl(urlList);
            ftpDownloadSettingParam.setUrl(JsonUtil.getParameter(ftpDownloadSetting, "url"));
            ftpDownloadSettingParam.setUserName(JsonUtil.getParameter(ftpDownloadSetting, "userName"));
            ftpDownloadSettingParam.setPassword(JsonUtil.getParameter(ftpDownloadSetting, "password"));
            // A bad number is only logged and the request is still sent. If "bandwidthUp" fails to
            // parse, "bandwidthDown" is skipped too and neither is set. If only "bandwidthDown"
            // fails, the up value stays set.
            try {
                bandwidthSettingParam.setBandwidthUp(Integer.valueOf(JsonUtil.getParameter(bandwidthSetting, "bandwidthUp")));
                bandwidthSettingParam.setBandwidthDown(Integer.valueOf(JsonUtil.getParameter(bandwidthSetting, "bandwidthDown")));
            } catch (NumberFormatException e) {
                Logger.error(logTag, "setWifiTestSetting NumberFormatException");
            }
            userSettingParam.setUserId(JsonUtil.getParameter(userSetting, "userId"));
            citySettingParam.setProvince(JsonUtil.getParameter(citySetting, "province"));
            citySettingParam.setCityId(JsonUtil.getParameter(citySetting, "cityId"));
            citySettingParam.setCityName(JsonUtil.getParameter(citySetting, "cityName"));
            param.setPingSetting(pingSettingParam);
            param.setHttpGetSetting(httpGetSettingParam);
            param.setHttpDownloadSetting(httpDownloadSettingParam);
            param.setFtpDownloadSetting(ftpDownloadSettingParam);
            param.setBandwidthSetting(bandwidthSettingParam);
            param.setUserSetting(userSettingParam);
            param.setCitySetting(citySettingParam);
            wifiTestService.setWifiTestSetting(param, new Callback<SetWifiTestSettingResult>() {
                @Override
                public void handle(final SetWifiTestSettingResult data) {
                    // A reply that reports failure is still answered through
                    // handleSimpleCorrectCallback, with different arguments, instead of through
                    // handleExceptionCallback.
                    if (data.isSuccess()) {
                        handleSimpleCorrectCallback(successCallback, errorCallback);
                    } else {
                        handleSimpleCorrectCallback(tag, errorCallback);
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }
    }

    @JavascriptInterface
    public void getWifiTestSetting(final String tag, final String errorCallback, final String successCallback) {
        Logger.info(logTag, "begin getWifiTestSetting :");
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        wifiTestService.getWifiTestSetting(new Callback<WiFiTestSetting>() {
            @Override
            public void handle(final WiFiTestSetting wiFiTestSetting) {
                // A null setting still produces an answer, carrying the empty object "{}", so the
                // page is never left waiting.
                if (wiFiTestSetting == null) {
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getWifiTestSetting" + wiFiTestSetting.toJSONObject().toString());
                    callBack(errorCallback, tag, wiFiTestSetting.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    @JavascriptInterface
    public void getNativeWifiInfo(final String tag, final String errorCallback, final String successCallback) {
        Logger.info(logTag, "begin getNativeWifiInfo");
        if (nativeNetworkService == null) {
            this.nativeNetworkService = HwNetopenMobileSDK.getService(INativeNetworkService.class);
        }
        nativeNetworkService.getNativeWifiInfo(new Callback<NativeWifiInfo>() {
            @Override
            public void handle(final NativeWifiInfo nativeWifiInfo) {
                if (nativeWifiInfo == null) {
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getNativeWifiInfo" + nativeWifiInfo.toJSONObject().toString());
                    callBack(errorCallback, tag, nativeWifiInfo.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    /**
     * Drops the references to the view and its host interface so the bridge does not keep them
     * alive once the page is torn down. The cached services and sessionId are left in place.
     */
    public void onDestroy() {
        webView = null;
        appViewInterface = null;
    }

    /**
     * 描述: 获取应用配置信息
     */
    @JavascriptInterface
    public void getAppConfigInfo(final String errorCallback, final String successCallback, final String tag,
        final String extra) {
        // If no handle has been registered, the page gets "{}" right away and no request is made.
        if (null == AppConfigInfoHandleCache.getInstance().getHandle()) {
            callBack(tag, errorCallback, new JSONObject().toString());
            return;
        }
        AppConfigHandle appConfigHandle = AppConfigInfoHandleCache.getInstance().getHandle();
        // The page-supplied extra is handed to the handle before the request is issued.
        appConfigHandle.handlerTag(extra);
        appConfigHandle.handlerAppConfigInfo(new Callback<String>() {

            @Override
            public void handle(final String callbackData) {
                Logger.info(logTag, "getAppConfigInfo value :" + callbackData);
                callBack(successCallback, errorCallback, callbackData);
            }

            @Override
            public void exception(ActionException exception) {
                // Failures answer with "{}" and drop the exception details, unlike the other
                // methods, which pass the exception to handleExceptionCallback.
                callBack(tag, errorCallback, new JSONObject().toString());
            }
        });

    }

    @JavascriptInterface
    public void queryRoomList(final String tag, final String errorCallback, final String successCallback) {
        // Unlike the wifi-test service, this service is fetched on every call and not cached.
        final IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceService.queryRoomList(sessionId, new Callback<List<RoomMeta>>() {

            @Override
            public void handle(List<RoomMeta> data) {
                // Reply shape: {"roomMateList":[{"roomId":…,"roomName":…},…]}. The key is spelled
                // as the page expects it, so it must not be corrected on one side only. An empty
                // room list yields "roomMateList":[].
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArg = new JSONArray();
                    for (RoomMeta roomMeta : data) {
                        JSONObject roomMetaObj = new JSONObject();
                        roomMetaObj.put("roomId", roomMeta.getRoomId());
                        roomMetaObj.put("roomName", roomMeta.getRoomName());
                        jsonArg.put(roomMetaObj);
                    }
                    jsonObject.put("roomMateList", jsonArg);
                } catch (JSONException e) {
                    Logger.error(logTag, "listHomeStorageDevice JSONException", e);
                }
                callBack(errorCallback, tag, jsonObject.toString());
            }

            @Override
            public void exception(ActionException exception) {
                // Errors reach the page as {"errCode":…,"errMsg":…} built here, instead of going
                // through handleExceptionCallback as in the other methods.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", exception.getErrorCode());
                    jsonObject.put("errMsg", exception.getErrorMessage());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, tag, jsonObject.toString());
            }
        });
    }

    @JavascriptInterface
    public void getSelfCheckResult(final String tag, final String errorCallback, final String successCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // The query is scoped by sessionId. If sessionId was never set, the service receives null.
        controllerService.getSelfCheckResult(sessionId, new Callback<SelfCheckResult>() {
            @Override
            public void handle(SelfCheckResult data) {
                if (data == null) {
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getSelfCheckResult" + data.toJSONObject().toString());
                    callBack(errorCallback, tag, data.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    @JavascriptInterface
    public void acknowledgeSelfCheckResult(String params, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "acknowledgeSelfCheckResult params:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            AcknowledgeSelfCheckParam param = new AcknowledgeSelfCheckParam();
            // optString gives "" when "resultId" is absent. A missing id therefore does not take
            // the -5 path; the acknowledge call is still made, with an empty id.
            param.setResultId(jsonObject.optString("resultId"));
            IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
            controllerService.acknowledgeSelfCheckResult(sessionId, param, new Callback<AcknowledgeSelfCheckResult>() {

                @Override
                public void handle(AcknowledgeSelfCheckResult data) {
                    if (data == null) {
                        callBack(errorCallback, tag, new JSONObject().toString());
                    } else {
                        Logger.error(logTag, "acknowledgeSelfCheckResult" + data.toJSONObject().toString());
                        callBack(errorCallback, tag, data.toJSONObject().toString());
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "acknowledgeSelfCheckResult JSONException", e);
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    @JavascriptInterface
    public void getWifiTestCityList(final String tag, final String errorCallback, final String successCallback) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        wifiTestService.getWifiTestCityList(new Callback<List<WiFiTestProvince>>() {
            @Override
            public void handle(final List<WiFiTestProvince> wiFiTestProvinceList) {
                // A null list answers "{}", while a real list answers with a JSON array. An empty
                // list gives "[]", so the page must handle both shapes.
                if (wiFiTestProvinceList == null) {
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (final WiFiTestProvince item : wiFiTestProvinceList) {
                        jsonArray.put(item.toJSONObject());
                    }
                    callBack(errorCallback, tag, jsonArray.toString());
                }
            }

            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    @JavascriptInterface
    public void getWifiTestFloorPlanList(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.info(logTag, "getWifiTestFloorPlanList params:" + midVale);
        try {
            JSONObject jsonObject = new JSONObject(midVale);
            // "conditions" is optional. Without it, an empty map is sent. With it, both CITYID and
            // QUERY are always put, a missing one as "".
            JSONObject jsonParams = jsonObject.optJSONObject("conditions");
            Map<String, String> map = new HashMap<>();
            if (jsonParams != null) {
                map.put("CITYID", jsonParams.optString("CITYID"));
                map.put("QUERY", jsonParams.optString("QUERY"));
            }
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            wifiTestService.getWifiTestFloorPlanList(map, new Callback<List<WiFiTestFloorPlan>>() {
                @Override
                public void handle(final List<WiFiTestFloorPlan> wifiTestFloorPlanList) {
                    if (wifiTestFloorPlanList == null) {
                        callBack(errorCallback, tag, new JSONObject().toString());
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (final WiFiTestFloorPlan item : wifiTestFloorPlanList) {
                            jsonArray.put(item.toJSONObject());
                        }
                        callBack(errorCallback, tag, jsonArray.toString());
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    @JavascriptInterface
    public void getTestFloorPlan(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "getTestFloorPlan params:" + midVale);
        try {
            JSONObject jsonObject = new JSONObject(midVale);
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // getInt throws when "txId" is missing or not numeric, which sends the -5 error. A
            // numeric string such as "12" is accepted and read as 12.
            int txId = jsonObject.getInt("txId");
            WifiEstimateTransaction param = new WifiEstimateTransaction();
            param.setTxId(txId);
            wifiTestService.getTestFloorPlan(param, new Callback<WiFiTestFloorPlan>() {
                @Override
                public void handle(final WiFiTestFloorPlan wifiTestFloorPlanList) {
                    callBack(errorCallback, tag, wifiTestFloorPlanList.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    @JavascriptInterface
    public void setTestFloorPlan(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "setTestFloorPlan params:" + midVale);
        try {
            JSONObject jsonObject = new JSONObject(midVale);
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            int txId = jsonObject.getInt("txId");
            WifiEstimateTransaction param = new WifiEstimateTransaction();
            param.setTxId(txId);
            // "floorPlan" is required. Without it, the -5 error is reported and the service is not
            // called, even though "txId" parsed.
            JSONObject wifiFloorPlanJsonObj = jsonObject.optJSONObject("floorPlan");
            if (null == wifiFloorPlanJsonObj) {
                handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
                return;
            }
            final WiFiTestFloorPlan wifiTestFloorPlan = new WiFiTestFloorPlan(wifiFloorPlanJsonObj);
            wifiTestService.setTestFloorPlan(param, wifiTestFloorPlan, new Callback<SetTestFloorPlanResult>() {

                @Override
                public void handle(SetTestFloorPlanResult data) {
                    if (data.isSuccess()) {
                        handleSimpleCorrectCallback(errorCallback, tag);
                    } else {
                        handleSimpleCorrectCallback(successCallback, tag);
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    private String getMacAddress() {
        // Returns sessionId when it is non-empty. Otherwise it falls back to the value stored
        // under "mac" in shared preferences.
        return !StringUtils.isEmpty(sessionId) ? sessionId : BaseSharedPreferences.getString("mac");
    }

    public interface CloudStorageDataCallBack {
        void setData(String arg0, String arg1);

        void openActivity(String arg0, String arg1, final String arg2);
    }

}
