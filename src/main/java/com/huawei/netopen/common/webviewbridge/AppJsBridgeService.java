/*
 * Sends the web page's smart-home requests to the platform and shapes the replies. Each static
 * sender builds one Request with its HTTP method, its callback, a fresh AppJsService and a service
 * number. It packs the command JSON through a wrapper, sets the URL and body, and then adds the
 * request to the shared RequestQueue and starts it. AppJsService.processResult switches on that
 * service number. The device-list numbers get their reply filtered into a JSONArray,
 * TRANSMISSION_PLUGIN_AUTH gets JSON text, and all others get the reply object. The callback
 * interfaces and their overloads adapt these callbacks to plain results.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.QueryDeviceInfoUtil;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.CmdWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.DataWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.DeviceWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.UserWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJsBridgeService {

    private static final String        LOG_TAG                 = AppJsBridgeService.class.getName();

    /**
     * These numbers go on each Request as its service number and are read back by processResult.
     * The values used as case labels there must stay distinct, because equal labels in one switch
     * do not compile.
     */
    public static final int            GET_SMARTDEVICE_BY_SN_LIST    = 13000;

    public static final int            GET_SMARTDEVICE_BY_CLASS   = 13001;

    public static final int           GET_SMARTDEVICE_BY_CLASSES   = 13002;

    public static final int            GET_SMARTDEVICE_LIST    = 13003;

    /**
     * Uses the same backend command as GET_SMARTDEVICE_BY_SN_LIST, but getSmartDeviceList first
     * wraps the single key into a one-element array.
     */
    public static final int            GET_SMARTDEVICE_BY_SN   = 13004;

    public static final int            SMARTDEVICE_DO_CONFIG   = 13005;

    public static final int            SMARTDEVICE_DO_ACTION   = 13006;

    /**
     * Used by operateData. It matches no case in processResult, so its reply reaches the callback
     * through the default branch as the reply object.
     */
    public static final int            DEFAULT_SERVICE_NUM     = 99999;

    public static final int            APPLICATION_DO_ACTION   = 13007;
    
    public static final int            GET_NET_DEVICE_LIST   = 13008;
    
    public static final int            GET_ONT_STATUS   = 13009;
    
    public static final int            EXEC_DEVICE_ACTION   = 13010;
    
    /**
     * Used by redirectAuthURL. processResult hands this reply over as JSON text, which matches
     * that method's Callback<String>.
     */
    public static final int            TRANSMISSION_PLUGIN_AUTH   = 13011;
    
    public static final int            PLUGIN_QUERY_PER_DATA   = 13012;

    public static final int            SET_DEVICE_PASSWORD   = 13013;
    

    /**
     * The class has only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private AppJsBridgeService() {
    }

    /**
     * Request service whose processResult turns a raw reply into the type each request's callback
     * expects. Every sender creates its own instance, and the class has no fields, so requests
     * share no service state.
     */
    public static class AppJsService extends BaseService {

        /**
         * 处理返回结果
         * 
         * @param request 请求
         * @param resultJson  返回值
         * @param callBack 回调
         */
        @Override
        public void processResult(Request request, JSONObject resultJson, Callback callBack) {
            // The branch is picked by the number the sending method put on the request. For
            // example, GET_SMARTDEVICE_BY_SN (13004) falls into the first group, so the callback
            // gets the filtered deviceList array instead of the reply object.
            switch (request.getServiceNumber()) {
                
            case GET_SMARTDEVICE_BY_SN_LIST:
            case GET_SMARTDEVICE_BY_CLASS:
            case GET_SMARTDEVICE_BY_CLASSES:
            case GET_SMARTDEVICE_LIST:
            case GET_SMARTDEVICE_BY_SN:
                // filterDeviceList turns the reply into the deviceList array with non-external
                // hubs removed, which is why these requests take a Callback<JSONArray>.
                callBack.handle(filterDeviceList(resultJson));
                break;

            case TRANSMISSION_PLUGIN_AUTH:
                // Hands over a JSON string rather than an object, so a Callback<String> receives a
                // matching type.
                callBack.handle(resultJson.toString());
                break;

            case SET_DEVICE_PASSWORD:
                callBack.handle(resultJson);
                break;
                
            // DEFAULT_SERVICE_NUM, the action, config, status and performance numbers, and 13014
            // all land here with the reply object unchanged.
            default:
                callBack.handle(resultJson);
                break;
            }
        }

        /**
         * Posts a data operation for deviceId to rest/deviceChannel through BaseService's
         * sendRequest, using DEFAULT_SERVICE_NUM. The body is built by DataWrapper from the
         * operate type and the fields.
         */
        public void operateData(String deviceId, DataOperateType type, JSONObject fields, Callback<JSONObject> callback) {
            // Null fields end the call here with an ActionException of code "-5", and no request
            // is sent.
            if (fields == null) {
                callback.exception(new ActionException("-5"));
                return;
            }
            JSONObject body = DataWrapper.getOperateData(type, fields);
            sendRequest(new Request<>(this, DEFAULT_SERVICE_NUM, Request.Method.POST, "rest/deviceChannel", body,
                    callback, deviceId));
        }

    }
    
    /**
     * ont_dev设备列表查询，智能设备列表查询
     * 
     * @param type 查询智能设备的类型（服务号）
     * @param deviceId 网关id
     * @param key 查询智能设备的关键字，为key，multiKey
     * @param callback 回调
     */
    public static void getSmartDeviceList(int type, String deviceId, String key, Callback<JSONArray> callback) {

        // Builds a GET whose packet travels twice: as URL parameters through RestUtil.getUrl and
        // as the body. The other GET senders below follow the same pattern.
        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        // A fresh AppJsService per request; since it holds no fields, requests share nothing
        // through it.
        AppJsService service = new AppJsService();
        request.setService(service);
        // type doubles as the service number, so processResult filters the reply only when type is
        // one of the five device-list numbers.
        request.setServiceNumber(type);
        JSONObject packet = null;
        switch (type) {
        case GET_SMARTDEVICE_BY_SN_LIST:
        // key goes into the command unchanged.
        packet = DeviceWrapper.getCommond("deviceManager.getDeviceBySnList", deviceId,
                key);
        break;

        case GET_SMARTDEVICE_BY_CLASS:
        packet = DeviceWrapper.getCommond("deviceManager.getDeviceByClass", deviceId,
                key);
        break;

        case GET_SMARTDEVICE_BY_CLASSES:
        packet = DeviceWrapper.getCommond("deviceManager.getDeviceByClasses", deviceId,
                key);
        break;

        case GET_SMARTDEVICE_BY_SN:
        // A single SN is wrapped into a one-element array so the list command can serve it. For
        // example, key "ABC" is sent as the text ["ABC"].
        JSONArray snArr = new JSONArray();
        snArr.put(key);
        packet = DeviceWrapper.getCommond("deviceManager.getDeviceBySnList", deviceId,
            snArr.toString());
        break;

        default:
        // GET_SMARTDEVICE_LIST and any other type fetch the gateway's whole list, and key is not
        // passed.
        packet = DeviceWrapper.getCommond("deviceManager.getDeviceList", deviceId);
        break;
        }
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
        request.setBody(packet.toString());
        request.setDeviceId(deviceId);

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();

        Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
    }

    /**
     * 智能设备控制及设备查询
     *
     * @param actionJsonString 智能设备控制及查询的JSON
     * @param actionParameterjString 智能设备控制的JSON
     * @param deviceId 网关id
     * @param callback 回调
     */
    public static void smartDeviceDoAction(String actionJsonString, String actionParameterjString, String deviceId,
            Callback<JSONObject> callback) {

        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(new AppJsService());
        request.setServiceNumber(SMARTDEVICE_DO_ACTION);
        JSONObject packet = null;
        try {
            // actionJsonString must parse as a JSON object carrying sn, deviceClass and action. If
            // parsing fails, the error is logged, packet stays null and no request is queued.
            JSONObject actionJson = new JSONObject(actionJsonString);
            String sn = JsonUtil.getParameter(actionJson, "sn");
            String deviceClass = JsonUtil.getParameter(actionJson, "deviceClass");
            String action = JsonUtil.getParameter(actionJson, "action");
            String actionParameter = actionParameterjString;
            // An empty parameter or the JavaScript text "undefined" is replaced by "{}". Any other
            // text goes into the command unchanged.
            if (StringUtils.isEmpty(actionParameterjString) || "undefined".equals(actionParameterjString)) {
                actionParameter = new JSONObject().toString();

            }
            packet = DeviceWrapper.getCommond("deviceManager.doAction", deviceId, sn, deviceClass,
                    action, actionParameter);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        // The request is sent only when the packet was built.
        if (packet != null) {
            request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
            request.setBody(packet.toString());
            request.setDeviceId(deviceId);

            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();

            Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
        }

    }

    /**
     * 物联网单品设备 控制及设备查询
     *
     * @param command 智能设备控制及查询的JSON
     * @param manufacturer 厂商 device.getValueByName("Manufacturer")
     * @param deviceUuid 物联网单品设备id
     * @param params 智能设备控制的JSON
     * @param callback 回调
     */
    public static void executeDeviceAction(String command, String manufacturer, String deviceUuid, String params,
            Callback<JSONObject> callback) {
        
        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(new AppJsService());
        request.setServiceNumber(EXEC_DEVICE_ACTION);
        // command names the backend command directly. The packet carries deviceUuid, manufacturer
        // and params in that order, and deviceUuid also keys the request.
        JSONObject packet = DeviceWrapper.getCommond(command, deviceUuid, manufacturer, params);                 
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
        request.setBody(packet.toString());
        request.setDeviceId(deviceUuid);

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);

    }

    /**
     * 应用设备查询及控制
     *
     * @param actionString 应用设备控制及查询的JSON
     * @param actionParameterjString 应用设备控制的JSON
     * @param deviceId 应用id
     * @param callback 回调
     */
    public static void applicationDoAction(String actionString, String actionParameterjString, String deviceId,
            Callback<JSONObject> callback) {
        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(new AppJsService());
        request.setServiceNumber(SMARTDEVICE_DO_ACTION);
        JSONObject packet = null;
        try {
            // actionString must parse as a JSON object with applicationName, serviceName and
            // action. If parsing fails, the error is logged and nothing is sent.
            JSONObject actionJson = new JSONObject(actionString);
            String applicationName = JsonUtil.getParameter(actionJson, "applicationName");
            String serviceName = JsonUtil.getParameter(actionJson, "serviceName");
            String action = JsonUtil.getParameter(actionJson, "action");
            String actionParameter = actionParameterjString;
            // Follows the same rule as smartDeviceDoAction: for example, a parameter of
            // "undefined" is sent as "{}".
            if (StringUtils.isEmpty(actionParameterjString) || "undefined".equals(actionParameterjString)) {
                actionParameter = new JSONObject().toString();
            }
            packet = DeviceWrapper.getCommond("applicationManager.doAction", deviceId, applicationName, serviceName,
                    action, actionParameter);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        if (packet != null) {
            request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
            request.setBody(packet.toString());
            request.setDeviceId(deviceId);

            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();

            Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
        }

    }

    /**
     * 应用设备 控制及设备配置
     *
     * @param uuid 标识
     * @param configString 应用设备配置的JSON
     * @param deviceId 应用id
     * @param callback 回调
     */
    public static void smartDeviceDoConfig(String uuid, String configString, String deviceId,
            Callback<JSONObject> callback) {

        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);

        request.setService(new AppJsService());
        request.setServiceNumber(SMARTDEVICE_DO_CONFIG);

        JSONObject packet = null;
        try {
            // The uuid argument is parsed as a JSON object and read for manufacturer, brand and
            // action. If it is not valid JSON, nothing is sent.
            JSONObject configJson = new JSONObject(uuid);
            String manufacturer = JsonUtil.getParameter(configJson, "manufacturer");
            String brand = JsonUtil.getParameter(configJson, "brand");
            String action = JsonUtil.getParameter(configJson, "action");
            String config = configString;
            // A null, empty or "undefined" config becomes "{}". The null check comes first, so
            // isEmpty is never called on null.
            if (config == null || config.isEmpty() || "undefined".equals(config)) {
                config = new JSONObject().toString();
            }
            packet = DeviceWrapper.getCommond("deviceManager.doConfig", deviceId, manufacturer, brand, action, config);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
        }
        if (packet != null) {
            request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
            request.setBody(packet.toString());
            request.setDeviceId(deviceId);

            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();

            Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
        }

    }
    
    /**
     * Sends the webcamDeviceService.savePassword command by GET to rest/deviceChannel, with
     * deviceNumber, deviceId and password in that order. The reply returns as a JSONObject through
     * the SET_DEVICE_PASSWORD branch.
     */
    public static void setDevicePassword(String deviceNumber, String password, String deviceId,
            Callback<JSONObject> callback) {
        
        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        AppJsService service = new AppJsService();
        request.setService(service);
        request.setServiceNumber(SET_DEVICE_PASSWORD);
        JSONObject packet = DeviceWrapper.getCommond("webcamDeviceService.savePassword", deviceNumber, deviceId, 
            password);
        request.setUrl(RestUtil.getUrl("rest/deviceChannel", packet));
        request.setBody(packet.toString());
        // The request is keyed by deviceNumber, the gateway id.
        request.setDeviceId(deviceNumber);

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        // Only the service number is logged, so the packet holding the password does not reach the
        // log, unlike the other senders.
        Logger.info(LOG_TAG, "[Request]::[" + request.getServiceNumber() + "]");
    }
    
    /**
     * 
     * 功能描述: 获取局域网设备
     * 
     * @param version specs version
     * @param callback callback
     */
    public static void getNetDeviceList(String version, Callback<JSONObject> callback){
        
        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        AppJsService service = new AppJsService(); 
        request.setService(service);
        request.setServiceNumber(GET_NET_DEVICE_LIST);
        // The LAN list comes from the GET_LAN_NET_INFO_EX2 command with the given version. No
        // deviceId is set on this request.
        JSONObject packet = CmdWrapper.getCommond("GET_LAN_NET_INFO_EX2", version);
        request.setUrl(RestUtil.getUrl("rest/TransmissionOnt?", packet));
        request.setBody(packet.toString());

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
    }

    /**
     * 
     * 功能描述: 获取终端状态
     * 
     * @param deviceId 设备标识
     * @param callback callback
     */
    public static void getOntStatus(String deviceId, Callback<JSONObject> callback){

        Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        AppJsService service = new AppJsService();
        request.setService(service);
        request.setServiceNumber(GET_ONT_STATUS);
        // The packet is only the common header built from deviceId; no other query fields are
        // added here.
        JSONObject packet = CommonWrapper.getExJsonHead(deviceId);
        request.setUrl(RestUtil.getUrl("rest/app/1.0/smartgateway/query?", packet));
        request.setBody(packet.toString());

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(LOG_TAG, "[Request]::" + request.getUrl() + "   " + packet);
    }
    
    /**
     * Receives the LAN devices of {@link #getNetDeviceList(String, GetNetDeviceListCallback)}.
     */
    public interface GetNetDeviceListCallback {
        void handle(List<DeviceInfo> data);

        void exception(ActionException e);
    }

    /**
     * Receives the smart device list of
     * {@link #getSmartDeviceList(int, String, String, GetSmartDeviceListCallback)} as JSON text.
     */
    public interface GetSmartDeviceListCallback {
        void handle(String data);

        void exception(ActionException e);
    }

    /**
     * Receives the reply of {@link #getOntStatus(String, GetOntStatusCallback)} as JSON text.
     */
    public interface GetOntStatusCallback {
        void handle(String rspBody);

        void exception(ActionException e);
    }

    /**
     * As getNetDeviceList, with the reply's AttachDevInfo parsed into devices.
     */
    public static void getNetDeviceList(String version, final GetNetDeviceListCallback callback) {
        getNetDeviceList(version, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject response) {
                // A reply without AttachDevInfo is parsed from "", and the parsed list goes to the
                // caller as is.
                callback.handle(QueryDeviceInfoUtil.dealAttachDevInfo(response.optString("AttachDevInfo", "")));
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * As getSmartDeviceList, with the filtered list handed over as JSON text.
     */
    public static void getSmartDeviceList(int type, String deviceId, String key,
            final GetSmartDeviceListCallback callback) {
        getSmartDeviceList(type, deviceId, key, new Callback<JSONArray>() {
            @Override
            public void handle(JSONArray data) {
                // A null array is passed on as null, not as the text "null".
                callback.handle(data == null ? null : data.toString());
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * As getOntStatus, with the reply handed over as JSON text.
     */
    public static void getOntStatus(String deviceId, final GetOntStatusCallback callback) {
        getOntStatus(deviceId, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject response) {
                // The reply object goes to the caller as its JSON text.
                callback.handle(response.toString());
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Asks rest/systemSettingAPP by POST for family info, using a packet built from an empty
     * JSONArray. The token and clientId stored in shared preferences are sent as headers.
     */
    public static void getTanentInfo(Callback<JSONObject> callback) {
        JSONObject packet = UserWrapper.createGetFamilyInfoPacket(new JSONArray());

        Request request = new Request<>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        AppJsService service = new AppJsService();
        request.setService(service);
        // 13014 has no named constant and no case in processResult, so the reply reaches the
        // callback as the reply object.
        request.setServiceNumber(13014);
        
        request.setUrl(RestUtil.postUrl("rest/systemSettingAPP"));
        Map<String, String> header = new HashMap<String, String>();
        // Both header values are read when the request is built, so a token stored afterwards is
        // not seen by this request.
        header.put("token", BaseSharedPreferences.getString("token"));
        header.put("clientId", BaseSharedPreferences.getString("clientId"));
        request.setHeader(header);
        // A null packet fails the callback at once with code "-7". The URL and headers are already
        // set, but nothing is queued.
        if (packet == null) {
            callback.exception(new ActionException("-7", "POST method no body"));
        } else {
            request.setBody(packet.toString());
            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();
        }
    }
    
    /**
     * Posts oldurl, wrapped by AppWrapper, to the redirect endpoint. The reply reaches the
     * Callback<String> as JSON text through the TRANSMISSION_PLUGIN_AUTH branch.
     */
    public static void redirectAuthURL(String oldurl, Callback<String> callback) {
        Request request = new Request<>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        AppJsService service = new AppJsService();
        request.setService(service);
        request.setServiceNumber(TRANSMISSION_PLUGIN_AUTH);
        
        JSONObject packet = AppWrapper.createRedirectAuthURL(oldurl);
        // postUrl takes only the path, so the packet travels in the body alone, unlike the GET
        // senders whose URL is built from it.
        request.setUrl(RestUtil.postUrl("rest/tpauth/redirectURL?"));
        request.setBody(packet.toString());

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
    }
    
    /**
     * Posts perfQuery, wrapped by AppWrapper, to the history performance list endpoint. The reply
     * passes through processResult's default branch as the reply object.
     */
    public static void getPerfDataList(String productId, JSONObject perfQuery, Callback<JSONObject> callback) {
        Request request = new Request<>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        AppJsService service = new AppJsService();
        request.setService(service);
        request.setServiceNumber(PLUGIN_QUERY_PER_DATA);
        
        JSONObject packet = AppWrapper.createGetPerDataListPacket(perfQuery);

        request.setUrl(RestUtil.postUrl("rest/app/1.0/performance/queryHistPerList?"));
        request.setBody(packet.toString());

        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
    }

    /**
     * 过滤掉非外置的 zigbee/zwave 网关设备
     * 
     * @param resultJson 查询结果
     * @return 过滤后的设备列表
     */
    private static JSONArray filterDeviceList(JSONObject resultJson) {
        // Reads deviceList from the reply and copies the devices that pass the hub checks into a
        // new array, keeping their order.
        JSONArray data = JsonUtil.getArrayParameter(resultJson, "deviceList");
        JSONArray filteredDeviceArray = new JSONArray();
        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject getDeviceObj = null;
            try {
                getDeviceObj = data.getJSONObject(i);
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "JSONException in processResult " + e.toString());
            }

            // An element that is not a JSON object was logged above and is skipped here.
            if (getDeviceObj == null) {
                continue;
            }

            // A device with a zigbeeHub or zwaveHub entry is kept only when that entry's type is
            // "external", and a device with neither entry is kept. For example,
            // {"zigbeeHub":{"type":"internal"}} is dropped and {"zigbeeHub":{"type":"external"}}
            // is kept.
            if (getDeviceObj.has("zigbeeHub")) {
                JSONObject jobParam = JsonUtil.getJobParam(getDeviceObj, "zigbeeHub");
                String externalHub = JsonUtil.getParameter(jobParam, "type");
                if (!"external".equals(externalHub)) {
                    continue;
                }
            }
            // A device with both entries must pass both checks, so an external zigbee hub paired
            // with an internal zwave hub is still dropped.
            if (getDeviceObj.has("zwaveHub")) {
                JSONObject jobParam = JsonUtil.getJobParam(getDeviceObj, "zwaveHub");
                String externalHub = JsonUtil.getParameter(jobParam, "type");
                if (!"external".equals(externalHub)) {
                    continue;
                }
            }
            filteredDeviceArray.put(getDeviceObj);
        }
        return filteredDeviceArray;
    }

}
