package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.network.socket.SocketClient;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApChannelInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApTrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.Mode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioType;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioTypeStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetApChannelAutoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetApChannelResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTransmitPowerLevelResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.TrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTransmitPowerLevel;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigInfoHandleCache;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App js调用Native
 *
 */
public class AppJSBridge {
    final String logTag = AppJSBridge.class.getName();

    @JavascriptInterface
    public void socketSend(final String connectId, final String data, final String callbackId, final String successCallback) {
        Logger.info(logTag, "socketSend connectId--" + connectId + ", data = " + data);
        try {
            JSONObject jsonObject = new JSONObject();
            // The string "undefind error" is treated like an empty value, so such a request is
            // rejected without touching the socket.
            if (StringUtils.isEmpty(connectId) || "undefind error".equals(connectId) || StringUtils.isEmpty(data) || "undefind error".equals(data)) {
                jsonObject.put("Error", "-1");
            } else {
                boolean isSend = socketClient.send(connectId, data);
                if (isSend) {
                    jsonObject.put("Error", "0");
                } else {
                    jsonObject.put("Error", "-1");
                }
            }
            // Every outcome, failure included, goes to successCallback. The page tells them apart
            // by Error "0" or "-1".
            callBack(successCallback, callbackId, jsonObject.toString());
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            callBack(successCallback, callbackId, "{\"Error\":\"-1\"}");
        }
    }

    @JavascriptInterface
    public void showTitleBar() {
        if (null != appViewInterface) {
            appViewInterface.showActivityTitleBar();
        }
    }

    @JavascriptInterface
    public void hideTitleBar() {
        if (null != appViewInterface) {
            appViewInterface.hideActivityTitleBar();
        }
    }

    @JavascriptInterface
    public void setTitleBar(String titleText, String onFail) {
        if (null == appViewInterface) {
            // Reports -5 with an empty callback id when no AppViewInterface is set. The show and
            // hide calls simply do nothing in that case.
            handleExceptionCallback(onFail, "", new ActionException("-5"));
        } else {
            appViewInterface.setActivityTitleBar(titleText);
        }
    }

    @JavascriptInterface
    public void createVideoView(String jsonStr, String onSuccess, String onFail) {
        try {
            Logger.debug(logTag, "createVideoView -> jsonStr = " + jsonStr + ", onSuccess = " + onSuccess + " , onFail = " + onFail);
            // Parsing needs sn plus a layout object with integer x, y, width and height. Any
            // missing key throws here.
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject layout = jsonObject.getJSONObject("layout");
            String sn = jsonObject.getString("sn");
            int x = layout.getInt("x");
            int y = layout.getInt("y");
            int width = layout.getInt("width");
            int height = layout.getInt("height");

            // Success is reported before addVideoView posts its work, so the page hears back
            // before the video view exists. A malformed request is only logged, and neither
            // callback runs.
            handleSimpleCorrectCallback(onSuccess, "");
            addVideoView(x, y, width, height, sn);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
    }

    @JavascriptInterface
    public void getTanentInfo(final String callbackId, final String onSuccess) {
        // A non-empty cached string under TENANTINFO_JSON plus sessionId is returned as is. An
        // empty string counts as a miss.
        String tenantInfoStr = BaseSharedPreferences.getString("TENANTINFO_JSON" + sessionId);
        if (!tenantInfoStr.equals("")) {
            callBack(onSuccess, callbackId, tenantInfoStr);
        } else {
            AppJsBridgeService.getTanentInfo(new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject jsonObjects) {

                    // The fetched result is not written back to the cache here.
                    String tenantInfoStr = findTenantInfo(jsonObjects, sessionId);
                    if (!tenantInfoStr.equals("")) {
                        callBack(onSuccess, callbackId, tenantInfoStr);
                    } else {
                        // A miss still goes to onSuccess, with name, desc and customAttribute set
                        // to empty strings.
                        callBack(onSuccess, callbackId, "{\"name\":\"\",\"desc\":\"\",\"customAttribute\":\"\"}");
                        Logger.error(logTag, "JSONException : TenantInfo is null ");
                    }
                }

                @Override
                public void exception(ActionException e) {
                    // A service error also reaches onSuccess, not a failure callback, with the
                    // same empty fields as a miss.
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("name", "");
                        jsonObject1.put("desc", "");
                        jsonObject1.put("customAttribute", "");
                        callBack(onSuccess, callbackId, jsonObject1.toString());
                    } catch (JSONException e1) {
                        callBack(onSuccess, callbackId, "{\"name\":\"\",\"desc\":\"\",\"customAttribute\":\"\"}");
                        Logger.error(logTag, "JSONException : TenantInfo toJSONObject error ");
                    }
                }
            });
        }
    }

    /**
     * Returns the tenantInfo of the first bindONTList entry whose mac equals sessionId. It returns
     * "" when no entry matches or the match has no tenantInfo. Entries that fail to read are
     * logged and skipped.
     */
    private String findTenantInfo(JSONObject jsonObjects, String sessionId) {
        JSONArray bindONTList = JsonUtil.getArrayParameter(jsonObjects, "bindONTList");

        for (int i = 0; i < bindONTList.length(); i++) {
            try {
                JSONObject jsonObject = bindONTList.getJSONObject(i);
                String mac = JsonUtil.getParameter(jsonObject, "mac");
                if (mac.equals(sessionId)) {
                    String tenantInfoStr = "";
                    if (jsonObject.has("tenantInfo")) {
                        tenantInfoStr = JsonUtil.getParameter(jsonObject, "tenantInfo");
                    } else {
                        tenantInfoStr = "";
                    }
                    return tenantInfoStr;
                }

            } catch (JSONException e) {
                Logger.error(logTag, "", e);
            }
        }
        return "";
    }

    public boolean addVideoView(final int x, final int y, final int width, final int height, final String sn) {

        if (null == cameraViewContainer) {
            // JavascriptInterface calls arrive off the UI thread, so all view work is posted to
            // the WebView's thread. The outer null check only skips posting once a container
            // exists.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Page values are in dp and are converted to pixels here. The view is placed
                    // at (x, y) inside the WebView.
                    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(Util.dip2px(context, width), Util.dip2px(context, height),
                            Util.dip2px(context, x), Util.dip2px(context, y));
                    // This is checked again inside the runnable because several posts can be
                    // queued before the first one assigns the field. Only the first run creates a
                    // container.
                    if (null == cameraViewContainer) {
                        cameraViewContainer = new CameraViewContainer(context, sessionId, sn, new Callback<Integer>() {
                            @Override
                            public void handle(Integer integer) {
                                // Code 108 from the camera view triggers a click on the page
                                // element img_camera_record. It is posted again so the page is
                                // touched on the UI thread.
                                if (integer == 108) {
                                    if (null != webView) {
                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (null != webView) {
                                                    webView.loadUrl("javascript:document.getElementById('img_camera_record').onclick()");
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void exception(ActionException e) {

                            }
                        });
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    cameraViewContainer.setLayoutParams(lp);
                    cameraViewContainer.requestFocus();
                    if (null != webView) {
                        webView.addView(cameraViewContainer, layoutParams);
                        cameraViewContainer.cameraDefaultDisplay();
                    }
                }
            });

        }
        // This always returns false. The view is added later on the UI thread, so the result says
        // nothing about whether it appeared.
        return false;
    }

    /**
     * Returns true only if a camera view exists to stop.
     */
    public boolean stopCamera() {
        Logger.error("webview", "jsBridge stopCamera");
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer stopCamera");
            cameraViewContainer.stopCamera();
            return true;
        }
        return false;
    }

    public boolean stopCameraRecord() {
        Logger.error("webview", "jsBridge stopCameraRecord");
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer stopCameraRecord");
            cameraViewContainer.stopCameraRecord();
            return true;
        }
        return false;
    }

    public void destroyCameraView() {
        Logger.error("webview", "jsBridge onDestory");
        // cameraViewContainer is not reset after onDestroy, so addVideoView on this bridge will
        // not build a new one.
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer onDestory");
            cameraViewContainer.onDestroy();

            // The handle is called once with null and then cleared, so a second destroy does not
            // call it again.
            if (AppConfigInfoHandleCache.getInstance().getHandle() != null) {
                AppConfigInfoHandleCache.getInstance().getHandle().handlerAppConfigInfo(null);
                AppConfigInfoHandleCache.getInstance().setHandle(null);
            }
        }
    }

    public void getONTSmartDeviceList(final int actionType, final String sessionId, final String callbackId, final String onSuccess, final String onFail) {
        // The status action may run without a device id. Every other action needs one and fails
        // with -5 without it.
        if (SMART_DEVICE_ACTION_STATUS != actionType && StringUtils.isEmpty(sessionId)) {
            handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
        } else {
            // The sessionId parameter shadows the field. The field is the bridge's session, and
            // the parameter is passed on as a separate id.
            AppJsBridgeService.getSmartDeviceList(actionType, this.sessionId, sessionId, new Callback<JSONArray>() {
                @Override
                public void handle(JSONArray jsonArray) {
                    JSONObject resultObj = new JSONObject();

                    try {
                        // the detail action answers with a single object instead of an array
                        if (actionType == SMART_DEVICE_ACTION_DETAIL) {
                            // An empty answer gives {} rather than an error. If reading the first
                            // element throws, the full array is sent below instead.
                            resultObj = jsonArray.length() > 0 ? jsonArray.getJSONObject(0) : resultObj;
                            callBack(onSuccess, callbackId, resultObj.toString());
                            return;
                        }
                    } catch (JSONException ex) {
                        Logger.error(logTag, "", ex);
                    }

                    callBack(onSuccess, callbackId, jsonArray.toString());
                }

                @Override
                public void exception(ActionException e) {
                    handleExceptionCallback(onFail, callbackId, e);
                }
            });
        }
    }

    @JavascriptInterface
    public void getPerfDataList(final String jsonStr, final String callbackId, final String onSuccess, final String onFail) {
        JSONObject reqJsonObject = null;
        try {
            reqJsonObject = new JSONObject(jsonStr);
            // Every listed key must be present. Their values are not checked here.
            boolean jsonCheckFlag = true;
            jsonCheckFlag = reqJsonObject.has("symbolicName") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("indicatorGroupId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("resId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("resId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("collectPeriod") && jsonCheckFlag;
            if (!jsonCheckFlag) {
                handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
                return;
            }
        } catch (JSONException e) {
            Logger.error(logTag, "getPerfDataList err", e);
        }
        // reqJsonObject stays null only when jsonStr did not parse.
        if (null == reqJsonObject) {
            handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
        } else {
            AppJsBridgeService.getPerfDataList(sessionId, reqJsonObject, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject jsonObject) {
                    final JSONArray perfDataArray = JsonUtil.getArrayParameter(jsonObject, "perDataList");
                    for (int i = 0; i < perfDataArray.length(); i++) {
                        try {
                            // perData arrives as a string holding a JSON array. It is parsed and
                            // put back as a real array so the page gets nested JSON:
                            // "perData":"[1,2]" becomes "perData":[1,2]. An item that fails to
                            // parse keeps its string.
                            JSONArray perfData = new JSONArray(JsonUtil.getParameter(perfDataArray.getJSONObject(i), "perData"));
                            perfDataArray.getJSONObject(i).put("perData", perfData);
                        } catch (JSONException e) {
                            Logger.error(logTag, "handle json array error: " + e.getMessage());
                        }
                    }
                    callBack(onSuccess, callbackId, perfDataArray.toString());
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "getPerfDataList error:" + e.getErrorCode() + ":" + e.getErrorMessage());
                    // Failures reach onFail as an empty array "[]", not as an errCode object.
                    callBack(onFail, callbackId, new JSONArray().toString());
                }
            });
        }
    }

    /**
     * Callers pass the JS function name first and the callback id second. Both are forwarded to
     * callBack in that order, whatever the parameter names say. The reply has the form
     * {"errCode":..,"errMsg":..}.
     */
    public void handleExceptionCallback(String callbackId, String onFail, ActionException e) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", e.getErrorCode());
            jsonObject.put("errMsg", e.getErrorMessage());
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        callBack(callbackId, onFail, jsonObject.toString());
    }

    /**
     * Uses the same argument order as handleExceptionCallback. The reply is always
     * {"errCode":"0"}, with zero as a string.
     */
    public void handleSimpleCorrectCallback(String callbackId, String onFail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", "0");
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        callBack(callbackId, onFail, jsonObject.toString());
    }

    WebView webView;
    private String sessionId;
    private Context context;
    private AppViewInterface appViewInterface;
    /**
     * These are action codes passed to getSmartDeviceList. Status is the only one allowed without
     * a device id, and detail answers with a single object.
     */
    private int SMART_DEVICE_ACTION_STATUS = 13003;
    private int SMART_DEVICE_ACTION_DETAIL = 13004;
    /**
     * Each bridge owns its own SocketClient, and socketSend writes through it.
     */
    private SocketClient socketClient = new SocketClient();
    private CameraViewContainer cameraViewContainer = null;

    @JavascriptInterface
    public void getApTrafficInfo(final String apMac, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.getApTrafficInfo(sessionId, apMac, new Callback<List<ApTrafficInfo>>() {
            @Override
            public void handle(List<ApTrafficInfo> apTrafficInfoList) {
                JSONArray infoList = new JSONArray();
                try {
                    for (ApTrafficInfo info : apTrafficInfoList) {
                        JSONObject infoItem = new JSONObject();
                        String currentChannel = info.getCurrentChannel();
                        RadioType radioType = info.getRadioType();
                        // A missing radio type or status is sent as "" so every item carries the
                        // same keys.
                        String radioTypeS = radioType != null ? radioType.name() : "";
                        RadioTypeStatus radioTypeStatus = info.getRadioTypeStatus();
                        String enable = radioTypeStatus != null ? radioTypeStatus.getValue() : "";
                        List<TrafficInfo> trafficInfoList = info.getTrafficInfoList();
                        JSONArray trafficItmes = new JSONArray();
                        for (TrafficInfo trafficInfo : trafficInfoList) {
                            JSONObject trafficItme = new JSONObject();
                            trafficItme.put("channel", trafficInfo.getChannel());
                            trafficItme.put("traffic", trafficInfo.getTraffic());
                            trafficItmes.put(trafficItme);
                        }
                        infoItem.put("currentChannel", currentChannel);
                        infoItem.put("radioType", radioTypeS);
                        infoItem.put("enable", enable);
                        infoItem.put("trafficInfoList", trafficItmes);
                        infoList.put(infoItem);
                    }
                    // This is inside the try, so after a JSON error the error is only logged and
                    // no callback runs.
                    callBack(successCallbackId, callbackId, infoList.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }

            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    @JavascriptInterface
    public void setApChannel(final String jsonStr, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        ApChannelInfo info = new ApChannelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String apMac = jsonObject.optString("apMac");
            String radioTypeS = jsonObject.optString("radioType");
            RadioType radioType = null;
            // The match needs the exact enum name, case included. An unknown or missing radioType
            // leaves it null, and the request still goes out.
            for (RadioType item : RadioType.values()) {
                if (item.name().equals(radioTypeS)) {
                    radioType = item;
                    break;
                }
            }
            String channel = jsonObject.optString("channel");
            info.setApMac(apMac);
            info.setRadioType(radioType);
            info.setChannel(channel);
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.setApChannel(sessionId, info, new Callback<SetApChannelResult>() {
            @Override
            public void handle(SetApChannelResult setApChannelResults) {
                handleSimpleCorrectCallback(successCallbackId, callbackId);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    @JavascriptInterface
    public void setApChannelAuto(final String jsonStr, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        ApChannelInfo info = new ApChannelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String apMac = jsonObject.optString("apMac");
            String radioTypeS = jsonObject.optString("radioType");
            RadioType radioType = null;
            for (RadioType item : RadioType.values()) {
                if (item.name().equals(radioTypeS)) {
                    radioType = item;
                    break;
                }
            }
            String modeS = jsonObject.optString("mode");
            Mode mode = null;
            for (Mode item : Mode.values()) {
                if (item.name().equals(modeS)) {
                    mode = item;
                    break;
                }
            }
            // Mode is required. With no exact Mode name, onFail gets an empty error code and no
            // service call is made. radioType, by contrast, may stay null.
            if (mode == null) {
                Logger.debug(logTag, "mode is null");
                handleExceptionCallback(errorCallbackId, callbackId, new ActionException("", "mode is null"));
                return;
            }
            info.setApMac(apMac);
            info.setRadioType(radioType);
            info.setMode(mode);
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.setApChannelAuto(sessionId, info, new Callback<SetApChannelAutoResult>() {
            @Override
            public void handle(SetApChannelAutoResult setApChannelAutoResult) {
                handleSimpleCorrectCallback(successCallbackId, callbackId);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    @JavascriptInterface
    public void queryWifiDeviceList(final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.queryWifiDeviceList(sessionId, new Callback<List<WifiDevice>>() {
            @Override
            public void handle(List<WifiDevice> wifiDevices) {
                JSONArray wifiDeviceList = new JSONArray();
                try {
                    for (WifiDevice device : wifiDevices) {
                        JSONObject deviceJsonObject = new JSONObject();
                        deviceJsonObject.put("wifiDeviceMac", device.getMac());
                        deviceJsonObject.put("ip", device.getIp());
                        deviceJsonObject.put("ssidName", device.getSsid());
                        deviceJsonObject.put("powerLevel", device.getPowerLevel());
                        wifiDeviceList.put(deviceJsonObject);
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                // This is outside the try, so after a JSON error the devices built so far are
                // still sent.
                callBack(successCallbackId, callbackId, wifiDeviceList.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", e.getErrorCode());
                    jsonObject.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "", e1);
                }
                callBack(errorCallbackId, callbackId, jsonObject.toString());
            }
        });
    }

    @JavascriptInterface
    public void queryLanDeviceList(final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.queryLanDeviceList(sessionId, new Callback<List<LanDevice>>() {
            @Override
            public void handle(List<LanDevice> lanDevices) {
                JSONArray lanDeviceList = new JSONArray();
                try {
                    for (LanDevice device : lanDevices) {
                        JSONObject deviceJsonObject = new JSONObject();
                        deviceJsonObject.put("lanDeviceName", device.getName());
                        deviceJsonObject.put("lanDeviceMac", device.getMac());
                        deviceJsonObject.put("ip", device.getIp());
                        deviceJsonObject.put("connectInterface", device.getConnectInterface());
                        deviceJsonObject.put("speedupState", device.getSpeedupState());
                        deviceJsonObject.put("powerLevel", device.getPowerLevel());
                        deviceJsonObject.put("onlineTime", device.getOnlineTime());
                        deviceJsonObject.put("apMac", device.getApMac());
                        lanDeviceList.put(deviceJsonObject);
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                // This is outside the try, so after a JSON error the devices built so far are
                // still sent.
                callBack(successCallbackId, callbackId, lanDeviceList.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", e.getErrorCode());
                    jsonObject.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "", e1);
                }
                callBack(errorCallbackId, callbackId, jsonObject.toString());
            }
        });
    }

    @JavascriptInterface
    public void setWifiTransmitPowerLevel(String jsonStr, final String callbackId, final String onSuccess, final String onFail) {

        final JSONObject res = new JSONObject();
        try {
            // res starts as the failure reply and is reused by every early exit and by the async
            // callbacks. errCode here is the number -1, while success writes the string "0".
            res.put("errCode", -1);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }

        if (StringUtils.isEmpty(jsonStr)) {
            callBack(onFail, callbackId, res.toString());
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
            callBack(onFail, callbackId, res.toString());
            return;
        }

        String wifiTransmitPowerLevel = JsonUtil.getParameter(jsonObject, "wifiTransmitPowerLevel");
        if(StringUtils.isEmpty(wifiTransmitPowerLevel)){
            callBack(onFail, callbackId, res.toString());
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        WifiTransmitPowerLevel transmitPowerLevel = new WifiTransmitPowerLevel();
        // The value must be an exact PowerLevel name, the same form getWifiTransmitPowerLevel
        // sends. valueOf throws IllegalArgumentException on anything else.
        transmitPowerLevel.setPowerLevel(PowerLevel.valueOf(wifiTransmitPowerLevel));
        controllerService.setWifiTransmitPowerLevel(sessionId, transmitPowerLevel, new Callback<SetWifiTransmitPowerLevelResult>() {
            @Override
            public void handle(SetWifiTransmitPowerLevelResult setWifiTransmitPowerLevelResult) {
                try {
                    res.put("errCode", "0");
                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException");
                }
                callBack(onSuccess, callbackId, res.toString());
            }

            @Override
            public void exception(ActionException e) {
                try {
                    res.put("errCode", e.getErrorCode());
                    res.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "JSONException");
                }
                callBack(onFail, callbackId, res.toString());
            }
        });
    }

    @JavascriptInterface
    public void getWifiTransmitPowerLevel(final String callbackId, final String onSuccess, final String onFail){

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getWifiTransmitPowerLevel(sessionId, new Callback<WifiTransmitPowerLevel>() {
            @Override
            public void handle(WifiTransmitPowerLevel wifiTransmitPowerLevel) {
                JSONObject res = new JSONObject();
                try {
                    // Sends the enum name, which is the form setWifiTransmitPowerLevel expects.
                    res.put("wifiTransmitPowerLevel", wifiTransmitPowerLevel.getPowerLevel().name());
                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(onSuccess, callbackId, res.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject res = new JSONObject();
                try {
                    res.put("errCode", e.getErrorCode());
                    res.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "JSONException", e1);
                }
                callBack(onFail, callbackId, res.toString());
            }
        });
    }

}
