package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.SocketBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.network.socket.SocketClient;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJSBridge {

    final String logTag = AppJSBridge.class.getName();

    /**
     * 上云服务成功回调接口
     */
    public CloudStorageDataCallBack cloudStorageData;

    private SocketClient socketClient = new SocketClient();

    List<DeviceInfo> deviceInfos = null;

    JSONArray deviceJsonArray = null;

    private CameraViewContainer cameraViewContainer = null;

    private Context context;

    WebView webView;

    private AppViewInterface appViewInterface;

    /**
     * Store sessionId for all SDK requests after getting sessionId
     */
    private String sessionId;

    /**
     * 执行情景模式
     */
    @JavascriptInterface
    public void executeScene(String dataParam, String frameName, final String onSuccess,
        final String onFail) {
        try {
            JSONObject datas = new JSONObject(dataParam);
            String scene = JsonUtil.getParameter(datas, "id");
            String deviceId = getMacAddress();
            ISceneService sceneService =
                HwNetopenMobileSDK.getService(ISceneService.class);
            SceneMeta scenes = new SceneMeta();
            scenes.setSceneId(scene);
            sceneService.executeScene(deviceId, scenes, new Callback<ExecuteSceneResult>() {
                @Override
                public void handle(ExecuteSceneResult result) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("isSuccess", true);
                    } catch (JSONException e) {
                        Logger.error(logTag, "", e);
                    }

                    callBack(onSuccess, frameName, resultObj.toString());
                }

                @Override
                public void exception(ActionException e) {
                    handleSimpleErrorCallback(onFail, frameName);
                }
            });
        }
        catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleSimpleErrorCallback(onFail, frameName);
        }
    }

    /**
     * 停止录像
     */
    @JavascriptInterface
    public void cameraStopRecord(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStopRecord ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.stopCameraRecord();
                }
            });
        }
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 开启双向语音
     */
    @JavascriptInterface
    public void cameraStartAutoTaik(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStartAutoTaik ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.startTwoWayTalk();
                }
            });
        }
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 关闭双向语音
     */
    @JavascriptInterface
    public void cameraStopAutoTaik(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStopAutoTaik ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.stopTwoWayTalk();
                }
            });
        }
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * camera 调整设置
     *
     * @param direction direction 云台运动的方向
     */
    @JavascriptInterface
    public void cameraMove(final String direction, final String dataParam,
        final String onSuccess) {
        Logger.info(logTag, "cameraMove ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.cameraMove(direction);
                }
            });
        }
        handleSimpleCorrectCallback(onSuccess, dataParam);
    }

    @JavascriptInterface
    public void openURL(final String url, final String dataParam, final String frameName, final String onSuccess) {
        if (StringUtils.isEmpty(url) || appViewInterface == null) {
            handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String path = "";
                    if (url.startsWith("file://")) {
                        path = url;
                    } else {
                        path = "file://" + url;
                    }
                    Logger.debug(logTag, path);
                    appViewInterface.openVideoViewer(path, dataParam);
                }
            });
        }
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 根据不同的type展示不同的页面
     *
     * @param dataParam {"target" : "", "params" : {}}  params 为可选参数
     *                  target可选值为 ： AppStore、FindDevice、MyFamilyNet、MyHomeDevice、
     *                  SmartDevivceList、FamilyStorage 等
     *                  params中的参数如下：
     *                  isOnline : true或false, 为false时，查看离线设备列表
     */
    @JavascriptInterface
    public void openActivity(final String dataParam, final String frameName, String onSuccess) {
        if (appViewInterface == null) {
            handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
            return;
        }
        try {
            JSONObject params = new JSONObject(dataParam);
            String target = params.getString("target");
            if (!StringUtils.isEmpty(target)) {
                target = target.toUpperCase(Locale.getDefault());
                AppViewInterface.ActivityTarget targetValue = null;
                switch (target) {
                    case "APPSTORE":
                        targetValue = AppViewInterface.ActivityTarget.APP_STORE;
                        break;
                    case "MYHOMEDEVICE":
                        targetValue = AppViewInterface.ActivityTarget.MY_HOME_DEVICE;
                        JSONObject deviceParams = params.optJSONObject("params");
                        if (deviceParams != null) {
                            String isOnline = deviceParams.optString("isOnline");
                            if ("true".equalsIgnoreCase(isOnline)) {
                                targetValue = AppViewInterface.ActivityTarget.MY_HOME_ONLINE_DEVICE;
                            } else {
                                targetValue = AppViewInterface.ActivityTarget.MY_HOME_OFFLINE_DEVICE;
                            }
                        }
                        break;
                    case "MYFAMILYNET":
                        targetValue = AppViewInterface.ActivityTarget.MY_NETWORK;
                        break;
                    case "FINDDEVICE":
                        targetValue = AppViewInterface.ActivityTarget.FIND_SMART_DEVICE;
                        break;
                    case "SMARTDEVIVCELIST":
                        targetValue = AppViewInterface.ActivityTarget.SMART_DEVCIE;
                        break;
                    case "FAMILYSTORAGE":
                        JSONObject openCloudParams = new JSONObject();
                        if (params.has("params")) {
                            openCloudParams = params.getJSONObject("params");
                        }
                        String intoType = "";
                        String storageDeviceType = "";
                        String deviceDiskParam = "";
                        if (null != openCloudParams) {
                            intoType = JsonUtil.getParameter(openCloudParams,
                                    "intoType");
                            storageDeviceType = JsonUtil.getParameter(openCloudParams,
                                    "storageDeviceType");
                            deviceDiskParam = JsonUtil.getParameter(openCloudParams,
                                    "deviceDiskParam");
                        }
                        cloudStorageData.openActivity(intoType, storageDeviceType, deviceDiskParam);
                        break;
                }

                if (targetValue != null) {
                    appViewInterface.openActivity(targetValue);
                }
                else if("STORAGEVIEW".equals(target) || "STORAGESETTING".equals(target) || "HIKVISION".equals(target)) {
                    appViewInterface.openActivity(target,
                            JsonUtil.getJobParam(params, "params"));
                }
                else {
                    appViewInterface.openActivity(target);
                }
                handleSimpleCorrectCallback(onSuccess, frameName);
                return;
            }
        }
        catch (JSONException e) {
            Logger.error(logTag, SafeText.safeExceptionLog(e));
        }
        handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
    }

    /**
     * 向添加的摄像头发送密码
     *
     * @param snCode 设备SN码
     */
    @JavascriptInterface
    public void setAddingDevicePassword(final String password, final String snCode,
        final String dataParam, final String onSuccess, final String onFail) {
        String pDeviceId = getMacAddress();
        Logger.info(logTag, "setAddingDevicePassword deviceId: " + pDeviceId);
        AppJsBridgeService.setDevicePassword(pDeviceId, snCode, password,
            new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject data) {
                    String resultCode = JsonUtil.getParameter(data, "result");
                    JSONObject retObject = new JSONObject();
                    if ("0".equals(resultCode)) {
                        try {
                            retObject.put("errCode", "0");
                            retObject.put("sn", JsonUtil.getParameter(data, "sn"));
                        }
                        catch (JSONException e) {
                            Logger.error(logTag, "", e);
                        }
                        callBack(onSuccess, dataParam, retObject.toString());
                    }
                    else {
                        try {
                            retObject.put("errCode", "-1");
                            retObject.put("errMsg", "The camera password is incorrect or locked.");
                        }
                        catch (JSONException e) {
                            Logger.error(logTag, "", e);
                        }
                        callBack(onFail, dataParam, retObject.toString());
                    }
                }

                @Override
                public void exception(ActionException e) {
                    JSONObject retObject = new JSONObject();
                    try {
                        retObject.put("errCode", "-1");
                        retObject.put("errMsg", "The camera password is incorrect or locked.");
                    }
                    catch (JSONException ex) {
                        Logger.error(logTag, "", ex);
                    }
                    callBack(onFail, dataParam, retObject.toString());
                }
            });
    }

    /**
     * doAction
     *
     * @param action 要执行的动作
     */
    @JavascriptInterface
    public void doAction(String action, String onSuccess) {
        if ("exit".equals(action.trim().toLowerCase(Locale.US)) && appViewInterface != null) {
            appViewInterface.closeActivityPage();
            handleSimpleCorrectCallback(onSuccess, "");
            return;
        }
        handleExceptionCallback(onSuccess, "", new ActionException("-5"));
    }

    /**
     * 获取组网信息
     */
    @JavascriptInterface
    public void getNetworkInfo(final String frameName, final String onSuccess) {
        deviceJsonArray = null;
        deviceInfos = null;
        AppJsBridgeService.getNetDeviceList(sessionId, new AppJsBridgeService.GetNetDeviceListCallback() {
            @Override
            public void handle(List<DeviceInfo> data) {
                deviceInfos = data;
                getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });

        AppJsBridgeService.getSmartDeviceList(13003, sessionId, null, new AppJsBridgeService.GetSmartDeviceListCallback() {
            @Override
            public void handle(String data) {
                if (!StringUtils.isEmpty(data)) {
                    try {
                        deviceJsonArray = new JSONArray(data);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
                getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });
        AppJsBridgeService.getOntStatus(sessionId, new AppJsBridgeService.GetOntStatusCallback() {
            @Override
            public void handle(String rspBody) {
                getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });
    }

    /**
     * interface to APP getFamilyID
     *
     */
    @JavascriptInterface
   public void getFamilyId(String frameName ) {
       String clientId = BaseSharedPreferences.getString("clientId");
       callBack(clientId,frameName);
   }

    /**
     * interface to APP getCurrentUserInfo
     *
    */
    @JavascriptInterface
    public String getCurrentUserInfo( ) {

        JSONObject userinfo = new JSONObject();
        try {
            userinfo.put("userName", BaseSharedPreferences.getString("account"));
            userinfo.put("familyId", PluginManager.getInstance().getFamilyId());
            userinfo.put("familyName", BaseSharedPreferences.getString("familyName"));

            Logger.info(logTag,"curtren userinfo =  " + userinfo.toString());

        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }

        return   userinfo.toString();
    }

    /**
     * getGateWayIp
     *
     */
    @JavascriptInterface
    public void getGateWayIp(String onSuccess, String onFailure ) {
        Logger.info(logTag,"getGatewayIp -> onSuccess = " + onSuccess + ", onFail = " + onFailure);
        JSONObject ipandport = new JSONObject();
        try {
            // 获取当前连接网络
            int connectedType = NetworkUtils.getNetworkState(context);
            // 当前是否已连接wifi
            if (1 == connectedType) {
                String gatewayIp = NetworkUtils.getWifiHost(context);
                if (StringUtils.isEmpty(gatewayIp)) {
                    ipandport.put("gateWayIp", "");
                    ipandport.put("errCode", "-1");
                    ipandport.put("errDes", "null ip");
                } else  {
                    ipandport.put("gateWayIp", gatewayIp);
                    ipandport.put("errCode", "0");
                    ipandport.put("errDes", "ok");
                }

            } else {
                ipandport.put("gateWayIp", "");
                ipandport.put("errCode", "1");
                ipandport.put("errDes", "no wifi");
            }

        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
        }

        callBack(onSuccess,ipandport.toString());

    }

    /**
     * wrapped getGateWayIp
     *
     */
    private void getGatewayIpAndPort(final String onSuccess, final String frameName) {
        JSONObject ipandport = new JSONObject();
        try {
            // 内容为空的情况排除
            if (deviceInfos == null && deviceJsonArray == null) {
                return;
            }
            // 获取当前连接网络
            int connectedType = NetworkUtils.getNetworkState(context);
            // 当前是否已连接wifi
            if (1 == connectedType) {
                String gatewayIp = NetworkUtils.getWifiHost(context);

                // 匹配网关和IP相同的
                if (null != deviceInfos) {
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        if (gatewayIp != null && gatewayIp.equals(deviceInfo.getIpAddress())) {
                            ipandport.put("gatewayIP", gatewayIp);
                            ipandport.put("gatewayPort", deviceInfo.getPort());
                            break;
                        }
                    }
                }

                // 如果网关信息不存在，匹配start为true的1000
                if (null != deviceJsonArray && !ipandport.has("gatewayIP")) {
                    for (int i = 0; i < deviceJsonArray.length(); i++) {
                        Object deviceObj = deviceJsonArray.opt(i);
                        if (deviceObj instanceof JSONArray) {
                            JSONArray deviceArray = (JSONArray) deviceObj;
                            JSONObject start = deviceArray.getJSONObject(0);
                            if (start == null) {
                                continue;
                            }
                            if ((start.optBoolean("status")
                                    && "1000".equals(start.optString("oui")))) {
                                JSONArray serialDevice = deviceArray.optJSONArray(1);
                                if (serialDevice == null) {
                                    continue;
                                }
                                parseDeviceInfo(serialDevice, ipandport);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
        }

        callBack(onSuccess, frameName, ipandport.toString());

    }

    private void parseDeviceInfo(JSONArray serialDevice, JSONObject ipandport) {
        if (serialDevice == null) {
            return;
        }
        try {
            for (int j = 0; j < serialDevice.length(); j++) {
                JSONObject ipAndPort = serialDevice.getJSONObject(j);
                if (ipAndPort == null) {
                    continue;
                }
                String address = ipAndPort.optString("address");
                String service = ipAndPort.optString("service");
                if ("IPv4".equals(ipAndPort.optString("type"))
                        && "HTTP".equalsIgnoreCase(service)) {
                    ipandport.put("gatewayIP", address);
                }
                if ("ServicePort".equals(ipAndPort.optString("type"))
                        && "HTTP".equalsIgnoreCase(service)) {
                    ipandport.put("gatewayPort", address);
                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * 判断局域网类型  judgeLocalNetwork
     *
     */
    @JavascriptInterface
    public void judgeLocalNetwork(final String frameName, final String onSuccess, final String onFail) {
        Logger.info(logTag, "judgeLocalNetwork -> onSuccess = " + onSuccess + ", frameName = "
            + frameName);
        HwNetopenMobileSDK.getService(IControllerService.class).judgeLocalNetwork(sessionId,
            new Callback<LocalNetworkInfo>() {
                @Override
                public void handle(LocalNetworkInfo localNetworkInfo) {
                    JSONObject jsonObject = new JSONObject();
                    if (localNetworkInfo != null) {
                        try {
                            jsonObject.put("localNetworkStatus",
                                localNetworkInfo.getLocalNetworkStatus());
                            jsonObject.put("needLoginGateway",
                                localNetworkInfo.getLoginGatewayStatus());
                        }
                        catch (JSONException e) {
                            Logger.debug(logTag, "", e);
                        }
                    }
                    callBack(onSuccess, frameName, jsonObject.toString());
                }

                @Override
                public void exception(ActionException e) {
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    /**
     * 登录网关 loginGateway
     *
     */
    @JavascriptInterface
    public void loginGateway(String dataParam, final String frameName,
        final String onSuccess, final String onFail) {
        Logger.info(logTag, "loginGateway -> onSuccess = " + onSuccess + ", frameName = "
            + frameName);
        String account = "";
        String password = "";
        try {
            JSONObject jsonObject = new JSONObject(dataParam);
            account = jsonObject.optString("account");
            password = jsonObject.optString("password");
        }
        catch (JSONException e) {
            Logger.error(logTag, "");
        }
        LoginGatewayParam param = new LoginGatewayParam();
        param.setGatewayAdminAccount(account);
        param.setGatewayAdminPassword(password);
        HwNetopenMobileSDK.getService(IControllerService.class).loginGateway(param,
            new Callback<LoginGatewayResult>() {
                @Override
                public void handle(LoginGatewayResult gatewayResult) {
                    handleSimpleCorrectCallback(onSuccess, frameName);
                }

                @Override
                public void exception(ActionException e) {
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    public void callBack(final String onSuccess, String dataParam, final String result) {
        if (webView == null || StringUtils.isEmpty(onSuccess)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (null == webView) {
                    return;
                }
                // Checkstyle:OFF
                if (StringUtils.isEmpty(dataParam)) {
                    if (!isFunctionName(onSuccess)) {
                        Logger.error(logTag, "invalid callback name");
                        return;
                    }
                    webView.loadUrl("javascript: " + onSuccess + "('" + escapeJsString(result) + "')");
                } else {
                    webView.loadUrl("javascript: " + "iframeCallback('" + escapeJsString(result) + "','"
                        + escapeJsString(dataParam) + "','" + escapeJsString(onSuccess) + "')");
                }
                // Checkstyle:ON
            }
        });
    }

    /**
     * 转义结果中的字符，使其可安全放入单引号包围的 JavaScript 字符串中
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 判断是否为由点分隔的 JavaScript 标识符组成的函数名
     */
    private static boolean isFunctionName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 调用应用接口 applicationDoAction
     *
     */
    @JavascriptInterface
    public void applicationServiceDoAction(final String appId, String doActionPath,
        final String frameName, final String onSuccess) {
        AppJsBridgeService.applicationDoAction(appId, doActionPath, sessionId,
            new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject data) {
                    if (data == null) {
                        data = new JSONObject();
                    }
                    callBack(onSuccess, frameName, data.toString());
                }

                @Override
                public void exception(ActionException e) {
                    handleExceptionCallback(onSuccess, frameName, e);
                }
            });
    }

    /**
     * 连接新的Wi-Fi switchWifi
     *
     */
    @JavascriptInterface
    public void switchWifi(String wifi, String frameName, String onSuccess) {
        Logger.info(logTag, "switchWifi ->");
        WifiUtil wifiUtils = new WifiUtil(context);
        boolean result = wifiUtils.joinWifi(wifi);
        JSONObject jsonObject = new JSONObject();
        try {
            if (result) {
                jsonObject.put("errCode", "0");
            } else {
                jsonObject.put("errCode", "-1");
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        callBack(onSuccess, frameName, jsonObject.toString());
    }

    /**
     * 确认当前连接的Wi-Fi currentWifiInfo
     *
     */
    @JavascriptInterface
    public void currentWifiInfo( final String frameName, final String onSuccess, final String onFail) {
        // 确认本地网络已经连接上Wi-Fi网络
        String gatewayIp = NetworkUtils.getWifiHost(context);
        if (StringUtils.isEmpty(gatewayIp)) {
            handleExceptionCallback(onFail, frameName, new ActionException("-2"));
            return;
        }
        HwNetopenMobileSDK.getService(IControllerService.class).getWifiInfo(sessionId, 1,
            new Callback<WifiInfo>() {
                @Override
                public void handle(WifiInfo wifiInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ssid", wifiInfo.getSsid());
                        jsonObject.put("password", wifiInfo.getPassword());
                        jsonObject.put("gatewayIP", gatewayIp);
                    } catch (JSONException e) {
                        Logger.error(logTag, "", e);
                    }
                    callBack(onSuccess, frameName, jsonObject.toString());
                }

                @Override
                public void exception(ActionException e) {
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    /**
     * 获取当前设备Wi-Fi列表 getWifiList
     *
     */
    @JavascriptInterface
    public void getWifiList( String onSuccess) {
        Logger.info(logTag, "currentWifiInfo ->");
        WifiUtil wifiUtil = new WifiUtil(context);
        JSONArray wifiList = wifiUtil.getAllNetWorkList();
        callBack(onSuccess,wifiList.toString());
    }

    public void callBack(final String onSuccess, final String result) {
        Logger.debug("AppJSBridge", "  function--"+onSuccess + " ,result--"+result);
        if (StringUtils.isEmpty(onSuccess)) {
            return;
        }
        if (!isFunctionName(onSuccess)) {
            Logger.error(logTag, "invalid callback name");
            return;
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    // Checkstyle:OFF
                    webView.loadUrl("javascript: " + onSuccess + "('" + escapeJsString(result) + "')");
                    // Checkstyle:ON
                }
            }
        });

    }

    @JavascriptInterface
    public void scan(String onSuccess, String onFail) {
        if (appViewInterface == null) {
            handleExceptionCallback(onFail, "", new ActionException("-5"));
            return;
        }
        appViewInterface.scan(new Callback<ScannerResult>() {
            @Override
            public void handle(ScannerResult result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("text", result.getContent());
                    obj.put("format", result.getFormat());
                    obj.put("cancelled", "false");
                }
                catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(onSuccess, obj.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cancelled", "true");
                }
                catch (JSONException ex) {
                    Logger.error(logTag, "", ex);
                }
                callBack(onFail, obj.toString());
            }
        });
    }

    @JavascriptInterface
    public void scan(String frameName, String onSuccess, String onFail) {
        if (appViewInterface == null) {
            handleExceptionCallback(onFail, "", new ActionException("-5"));
            return;
        }
        appViewInterface.scan(new Callback<ScannerResult>() {
            @Override
            public void handle(ScannerResult result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("text", result.getContent());
                    obj.put("format", result.getFormat());
                    obj.put("cancelled", "false");
                }
                catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(onSuccess, frameName, obj.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cancelled", "true");
                }
                catch (JSONException ex) {
                    Logger.error(logTag, "", ex);
                }
                callBack(onFail, frameName, obj.toString());
            }
        });
    }

    @JavascriptInterface
    public void redirectAuthURL(String url, final String onSuccess, final String onFail) {
        Logger.info(logTag, "redirectAuthURL successFunction = " + onSuccess + " , failFunction = " + onFail);
        AppJsBridgeService.redirectAuthURL(url, new Callback<String>() {
            @Override
            public void handle(String url) {
                callBack(onSuccess, "", url);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(onFail, "", e);
            }
        });
    }
    /**
     * socketConnect
     */
    @JavascriptInterface
    public void socketConnect(final String dataStr, final String frameName, final String onSuccess, final String onFail, final String from) {
        Logger.info(logTag, "socketConnect--" + dataStr);
        if (StringUtils.isEmpty(dataStr)) {
            Logger.debug(logTag, "socketConnect data is null");
            callBack(onFail, "");
            return;
        }
        try {
            JSONObject data = new JSONObject(dataStr);
            String mode = JsonUtil.getParameter(data, "mode");
            String ip = JsonUtil.getParameter(data, "ip");
            String port = JsonUtil.getParameter(data, "port");
            String type = JsonUtil.getParameter(data, "type");
            String timeout = JsonUtil.getParameter(data, "timeout");
            if (mode.isEmpty() || port.isEmpty() || type.isEmpty() || timeout.isEmpty()) {
                Logger.debug(logTag, " data has null");
                callBack(onFail, "");
                return;
            }
            // 如果ip为空，则默认取网关ip
            if ((ip.isEmpty()) && (NetworkUtils.getNetworkState(context) == 1)) {
                ip = NetworkUtils.getWifiHost(context);
            }
            if (StringUtils.isEmpty(ip)) {
                Logger.debug(logTag, " ip is null");
                callBack(onFail, "");
                return;
            }

            SocketBean socketBean = new SocketBean();
            socketBean.setIp(ip);
            socketBean.setMode(mode);
            socketBean.setPort(port);
            socketBean.setTimeout(timeout);
            socketBean.setType(type);
            socketClient.connect(socketBean,frameName,webView,onSuccess,onFail);
        } catch (JSONException e) {
            Logger.debug(logTag, "socketConnect json err ", e);
            callBack(onFail, "");
        }
    }
    /**
     * socket断开连接
     */
    @JavascriptInterface
    public void socketDisconnect(String params, String frameName, String onSuccess) {
        Logger.info(logTag, "socketDisconnect connectId--" + params);
        try {
            JSONObject json = new JSONObject();
            if (StringUtils.isEmpty(params) || "undefind error".equals(params)) {
                json.put("Error", "-1");
            } else {
                if(socketClient.disconnect(params)) {
                    json.put("Error", "0");
                }else {
                    json.put("Error", "-1");
                }
            }
            callBack(onSuccess,json.toString());
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            callBack(onSuccess,"{\"Error\":\"-1\"}");
        }
    }
}
