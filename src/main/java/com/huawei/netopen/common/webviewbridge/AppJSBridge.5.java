package com.huawei.netopen.common.webviewbridge;

import android.webkit.JavascriptInterface;
import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControl;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DialMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DisableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceName;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEAccount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEDialStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameLanDeviceResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLanDeviceSpeedupStateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetPPPoEAccountResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTimerResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupState;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupStateInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StartPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StopPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanBasicInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanDetailInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTimer;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 提供给 HTML 的 JS 桥
 */
public class AppJSBridge {
    final String logTag = AppJSBridge.class.getName();

    private String sessionId;

    private AppViewInterface appViewInterface;

    private CameraViewContainer cameraViewContainer = null;

    @JavascriptInterface
    public void setWifiTimer(String dataArrString, final String callbackFunc, final String successCallback, final String failCallback) {
        final WifiTimer wifiTimer = new WifiTimer();
        try {
            JSONObject wifiTimerEntity = new JSONObject(dataArrString);
            wifiTimer.setStartTime(wifiTimerEntity.optString("startTime"));
            wifiTimer.setEndTime(wifiTimerEntity.optString("endTime"));
            wifiTimer.setEnabled("1".equals(wifiTimerEntity.optString("enable")));
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setWifiTimer(sessionId, wifiTimer, new Callback<SetWifiTimerResult>() {
            @Override
            public void handle(SetWifiTimerResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * 启用WiFi
     */
    @JavascriptInterface
    public void enableWifi(String strDeviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        int deviceId;
        ActionException unknownException = new ActionException("-5");
        if (StringUtils.isEmpty(strDeviceId)) {
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }
        try {
            deviceId = Integer.parseInt(strDeviceId);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.enableWifi(sessionId, deviceId, new Callback<EnableWifiResult>() {
            @Override
            public void handle(EnableWifiResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * 停用WiFi
     */
    @JavascriptInterface
    public void disableWifi(String strDeviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        int deviceId;
        ActionException unknownException = new ActionException("-5");
        if (StringUtils.isEmpty(strDeviceId)) {
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }
        try {
            deviceId = Integer.parseInt(strDeviceId);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.disableWifi(sessionId, deviceId, new Callback<DisableWifiResult>() {

            @Override
            public void handle(DisableWifiResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Returns a JSON array of objects with "index" and "wanDescription".
     */
    @JavascriptInterface
    public void queryAllWanBasicInfo(final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.queryAllWanBasicInfo(sessionId, new Callback<List<WanBasicInfo>>() {

            @Override
            public void handle(List<WanBasicInfo> data) {

                JSONArray jsonArray = new JSONArray();

                try {
                    for (WanBasicInfo wanInfo : data) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("index", String.valueOf(wanInfo.getIndex()));
                        jsonObj.put("wanDescription", wanInfo.getWanDescription());
                        jsonArray.put(jsonObj);
                    }

                    callBack(successCallback, callbackFunc, jsonArray.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }

            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void queryWanDetailInfoByName(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.queryWanDetailInfoByName(sessionId, wanName, new Callback<WanDetailInfo>() {

            @Override
            public void handle(WanDetailInfo wanDetailInfo) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("index", wanDetailInfo.getIndex());
                    jsonObject.put("ifName", wanDetailInfo.getIfName());
                    jsonObject.put("serviceList", wanDetailInfo.getServiceList());
                    jsonObject.put("connectionType", wanDetailInfo.getConnectionType());
                    jsonObject.put("vlanId", String.valueOf(wanDetailInfo.getVlanId()));
                    jsonObject.put("ieee8021p", String.valueOf(wanDetailInfo.getIeee8021p()));
                    jsonObject.put("connectionStatus", wanDetailInfo.getConnectionStatus());
                    jsonObject.put("ipAddress", wanDetailInfo.getIpAddress());
                    jsonObject.put("subNetMask", wanDetailInfo.getSubNetMask());
                    jsonObject.put("gateway", wanDetailInfo.getGateway());
                    jsonObject.put("dns1", wanDetailInfo.getDns1());
                    jsonObject.put("dns2", wanDetailInfo.getDns2());

                    jsonObject.put("ipv6ConnectionStatus", wanDetailInfo.getIpv6ConnectionStatus());
                    jsonObject.put("ipv6IpAddress", wanDetailInfo.getIpv6IpAddress());
                    jsonObject.put("ipv6PrefixLength", wanDetailInfo.getIpv6PrefixLength());
                    jsonObject.put("ipv6Gateway", wanDetailInfo.getIpv6Gateway());
                    jsonObject.put("ipv6Dns1", wanDetailInfo.getIpv6Dns1());
                    jsonObject.put("ipv6Dns2", wanDetailInfo.getIpv6Dns2());
                    jsonObject.put("ipv6Prifix", wanDetailInfo.getIpv6Prifix());
                    jsonObject.put("ipProtocol", wanDetailInfo.getIpProtocol());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void getPPPoEAccount(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getPPPoEAccount(sessionId, wanName, new Callback<PPPoEAccount>() {

            @Override
            public void handle(PPPoEAccount pppoeAccount) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("wanName", pppoeAccount.getWanName());
                    jsonObject.put("account", pppoeAccount.getAccount());
                    jsonObject.put("password", pppoeAccount.getPassword());
                    jsonObject.put("idleTime", String.valueOf(pppoeAccount.getIdleTime()));
                    String dialMode = "";
                    if (pppoeAccount.getDialMode() != null)
                        dialMode = pppoeAccount.getDialMode().getName();
                    jsonObject.put("dialMode", dialMode);

                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void setPPPoEAccount(String inputInfo, final String callbackFunc, final String successCallback, final String failCallback) {
        JSONObject errJsonObj = new JSONObject();
        try {
            errJsonObj.put("errCode", "-5");
            errJsonObj.put("errMsg", ErrorCode.getErrorMessage("-5"));
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        if (StringUtils.isEmpty(inputInfo)) {
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        JSONObject inputInfoJsonObj = null;
        try {
            inputInfoJsonObj = new JSONObject(inputInfo);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        if (!inputInfoJsonObj.has("idleTime")) {
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        int idleTime;
        try {
            idleTime = Integer.parseInt(JsonUtil.getParameter(inputInfoJsonObj, "idleTime"));
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        PPPoEAccount pppoeAccount = new PPPoEAccount();
        pppoeAccount.setWanName(JsonUtil.getParameter(inputInfoJsonObj, "wanName"));
        pppoeAccount.setAccount(JsonUtil.getParameter(inputInfoJsonObj, "account"));
        pppoeAccount.setPassword(JsonUtil.getParameter(inputInfoJsonObj, "password"));
        pppoeAccount.setIdleTime(idleTime);
        pppoeAccount.setDialMode(DialMode.createDialMode(JsonUtil.getParameter(inputInfoJsonObj, "dialMode")));

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setPPPoEAccount(sessionId, pppoeAccount, new Callback<SetPPPoEAccountResult>() {

            @Override
            public void handle(SetPPPoEAccountResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void getPPPoEDialStatus(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getPPPoEDialStatus(sessionId, wanName, new Callback<PPPoEDialStatus>() {

            @Override
            public void handle(PPPoEDialStatus pppoeDialStatus) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("connectionStatus", pppoeDialStatus.isConnectionStatus() ? "1" : "0");
                    String wanStatus = "";
                    if (pppoeDialStatus.getWanStatus() != null)
                        wanStatus = pppoeDialStatus.getWanStatus().getName();
                    jsonObject.put("wanStatus", wanStatus);
                    String dialReason = "";
                    if (pppoeDialStatus.getDialReason() != null)
                        dialReason = pppoeDialStatus.getDialReason().getName();
                    jsonObject.put("dialReason", dialReason);

                    jsonObject.put("connectionStatus1", pppoeDialStatus.isConnectionStatus1() ? "1" : "0");
                    String wanStatus1 = "";
                    if (pppoeDialStatus.getWanStatus1() != null)
                        wanStatus1 = pppoeDialStatus.getWanStatus1().getName();
                    jsonObject.put("wanStatus1", wanStatus1);
                    String dialReason1 = "";
                    if (pppoeDialStatus.getDialReason1() != null)
                        dialReason1 = pppoeDialStatus.getDialReason1().getName();
                    jsonObject.put("dialReason1", dialReason1);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void startPPPoEDial(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.startPPPoEDial(sessionId, wanName, new Callback<StartPPPoEDialResult>() {

            @Override
            public void handle(StartPPPoEDialResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void stopPPPoEDial(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.stopPPPoEDial(sessionId, wanName, new Callback<StopPPPoEDialResult>() {

            @Override
            public void handle(StopPPPoEDialResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void getLanDeviceSpeedupState(String deviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        ld.setMac(deviceId);
        controllerService.getLanDeviceSpeedupState(sessionId, ld, new Callback<SpeedupStateInfo>() {

            @Override
            public void handle(SpeedupStateInfo speedupStateInfo) {
                JSONObject jsonObject = new JSONObject();

                try {

                    jsonObject.put("speedupState", speedupStateInfo.getSpeedupState().name());

                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }

                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void setLanDeviceSpeedupState(String deviceId, String inputInfo, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        ld.setMac(deviceId);
        SpeedupState speedupState;
        try {
            JSONObject inputInfoJsonObj = new JSONObject(inputInfo);
            String speedupStateStr = JsonUtil.getParameter(inputInfoJsonObj, "speedupState");
            if ("ON".equals(speedupStateStr))
                speedupState = SpeedupState.ON;
            else if ("OFF".equals(speedupStateStr))
                speedupState = SpeedupState.OFF;
            else {
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                return;
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }
        SpeedupStateInfo stateInfo = new SpeedupStateInfo();
        stateInfo.setSpeedupState(speedupState);
        controllerService.setLanDeviceSpeedupState(sessionId, ld, stateInfo, new Callback<SetLanDeviceSpeedupStateResult>() {

            @Override
            public void handle(SetLanDeviceSpeedupStateResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void getLanDeviceName(String lanDeviceMacsString, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);

        List<String> lanDeviceMacs = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(lanDeviceMacsString);
            for (int i = 0; i < jsonArray.length(); i++)
                lanDeviceMacs.add(jsonArray.getString(i));
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        controllerService.getLanDeviceName(sessionId, lanDeviceMacs, new Callback<Map<String, LanDeviceName>>() {

            @Override
            public void handle(Map<String, LanDeviceName> data) {

                JSONObject jsonObject = new JSONObject();

                try {

                    for (Map.Entry<String, LanDeviceName> ldn : data.entrySet()) {
                        jsonObject.put(ldn.getKey(), ldn.getValue().getName());
                    }
                    callBack(successCallback, callbackFunc, jsonObject.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void renameLanDevice(String deviceId, String newDeviceName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        ld.setMac(deviceId);
        ld.setName(newDeviceName);
        controllerService.renameLanDevice(sessionId, ld, new Callback<RenameLanDeviceResult>() {

            @Override
            public void handle(RenameLanDeviceResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    // The third argument is not used; results and errors both go to the fourth one.
    @JavascriptInterface
    public void getDeviceTraffic(String deviceMacs, final String callbackFunc, String unusedCallback, final String resultCallback) {
        List<String> deviceMacList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(deviceMacs);
            for (int i = 0; i < jsonArray.length(); i++) {
                deviceMacList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(resultCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getDeviceTraffic(sessionId, deviceMacList, new Callback<Map<String, LanDeviceTraffic>>() {

            @Override
            public void handle(Map<String, LanDeviceTraffic> data) {

                JSONObject jsonObject = new JSONObject();

                try {
                    for (Map.Entry<String, LanDeviceTraffic> ldt : data.entrySet()) {
                        LanDeviceTraffic lanDeviceTraffic = ldt.getValue();
                        JSONObject obj = new JSONObject();
                        obj.put("sendKBytes", lanDeviceTraffic.getSendKBytes());
                        obj.put("recvKBytes", lanDeviceTraffic.getRecvKBytes());
                        jsonObject.put(ldt.getKey(), obj);
                    }
                    callBack(resultCallback, callbackFunc, jsonObject.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(resultCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void setAttachParentControl(String receivedData, final String callbackFunc, final String successCallback, final String failCallback) {
        Logger.info(logTag, "setAttachParentControl start");
        AttachParentControl attachParentControl = new AttachParentControl();
        try {
            JSONObject inputInfoJsonObj = new JSONObject(receivedData);
            attachParentControl.setMac(JsonUtil.getParameter(inputInfoJsonObj, "lanDeviceMac"));
            String templateName = JsonUtil.getParameter(inputInfoJsonObj, "templateName");
            if (StringUtils.isEmpty(templateName)) {
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                Logger.error(logTag, "templateName exception");
                return;
            }
            attachParentControl.setTemplateName(templateName);
        } catch (JSONException e) {
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            Logger.error(logTag, "", e);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setAttachParentControl(sessionId, attachParentControl, new Callback<SetAttachParentControlResult>() {
            @Override
            public void handle(SetAttachParentControlResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
                Logger.info(logTag, "setAttachParentControl finish");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
                Logger.info(logTag, "setAttachParentControl finish");
            }
        });
    }

    @JavascriptInterface
    public void deleteAttachParentControl(String receivedData, final String callbackFunc, final String successCallback, final String failCallback) {
        Logger.info(logTag, "deleteAttachParentControl start");
        AttachParentControl attachParentControl = new AttachParentControl();
        try {
            JSONObject inputInfoJsonObj = new JSONObject(receivedData);
            String macInfo = JsonUtil.getParameter(inputInfoJsonObj, "lanDeviceMac");
            attachParentControl.setMac(macInfo);
            String templateName = JsonUtil.getParameter(inputInfoJsonObj, "templateName");
            if (StringUtils.isEmpty(macInfo)) {
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                Logger.error(logTag, "templateName exception");
                return;
            }
            attachParentControl.setTemplateName(templateName);
        } catch (JSONException e) {
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            Logger.error(logTag, "", e);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.deleteAttachParentControl(sessionId, attachParentControl, new Callback<DeleteAttachParentControlResult>() {

            @Override
            public void handle(DeleteAttachParentControlResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
                Logger.info(logTag, "deleteAttachParentControl finish");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
                Logger.info(logTag, "deleteAttachParentControl finish");
            }
        });
    }

}
