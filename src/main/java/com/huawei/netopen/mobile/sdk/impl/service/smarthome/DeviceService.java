/*
 * Implements the smart-home device service on top of BaseService. Most public methods first check
 * that the SDK was initialised and that their arguments are present, and report a failure through
 * the caller's callback as an ActionException code. They then build a JSON command with
 * DeviceWrapper and send it as a Request tagged with a service number. Responses come back through
 * processResult, which routes on that number to static parsers; these build result objects, update
 * SmartHomeCacheManager and call the callback stored on the request. Values needed after the
 * response, such as a room name or the device being renamed, travel on the request as tour params.
 * Device inclusion keeps state on the instance: enableDeviceInclude opens inclusion, then enables
 * WPS and polls the device list on a CountDownTimer, while disableDeviceInclude sets a flag and
 * cancels that timer.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import android.os.CountDownTimer;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SmartHomeUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.util.SmartUtil;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inclusion state (the disabled flag and the timer) belongs to each DeviceService object,
 * while duration and the WPS callback are static and shared by all instances.
 */
public class DeviceService extends BaseService implements IDeviceService {
    /**
     * Log tag for every Logger call in this class, including those in the static callbacks and the
     * nested filter callback.
     */
    static final String CLASS_NAME = DeviceService.class.getName();
    
    /**
     * Initial capacity of the match list in getDeviceListBySnList; it does not limit how many
     * devices are returned.
     */
    private static final int TEN = 10;
    
    /**
     * JSON key for a device serial number. It is read from response objects and is also the
     * tour-param key for the sn in the password-then-add flow.
     */
    private static final String STRING_SN = "sn";

    /**
     * Inclusion window in seconds. It is reported to the caller as the timeout, sent in the
     * enable-include packet, and multiplied by 1000 for the polling timer, so 120 gives a 120000
     * ms timer. Because it is static, all instances share it.
     */
    private static int duration = 120;

    /**
     * Set to true by disableDeviceInclude and reset to false at the start of each
     * enableDeviceInclude. The open-switch callback reads it when the include response arrives, so
     * a disable issued in between stops WPS and polling from starting.
     */
    boolean deviceIncludeDisabled = false;

    /**
     * Polling timer of the current inclusion. It is created only after the include request
     * succeeds, and disableDeviceInclude cancels it and clears it.
     */
    CountDownTimer includeTimer;

    private static Callback<List<SmartHomeDevice>> deviceListCallback = new Callback<List<SmartHomeDevice>>() {
        @Override
        public void handle(List<SmartHomeDevice> entry) {
            Logger.info(CLASS_NAME, "device list.size() " + entry.size());
        }

        @Override
        public void exception(ActionException e) {
            Logger.error(CLASS_NAME, "can not refresh smarthomedevice list", e);
        }
    };

    /**
     * Shared callback for the WPS request (service 4013). processResult always hands it TRUE and
     * it only logs, so WPS results and errors never reach the inclusion caller.
     */
    static Callback<Boolean> enableWpsCallback = new Callback<Boolean>() {
        @Override
        public void handle(Boolean v) {
            Logger.info(CLASS_NAME, "invokeEnableWPS " + v);
        }

        @Override
        public void exception(ActionException e) {
            Logger.error(CLASS_NAME, "enalbeDeviceInclude()...enableWPS()", e);
        }
    };

    @Override
    public void addRoom(final String deviceId, final RoomMeta entry, final Callback<RoomMeta> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (entry == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String roomName = entry.getRoomName();
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(roomName)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // getCommond builds the channel command. Room and device commands share the
        // rest/deviceChannel path, and processResult tells them apart only by the service number
        // given to the Request.
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.addRoom", deviceId, roomName);

        Request mBuilder = new Request(this, 4001, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        Map<Object, Object> tourParam = new HashMap<Object, Object>();
        tourParam.put("roomName", roomName);
        mBuilder.setTourParams(tourParam);
        sendRequest(mBuilder);
    }

    @Override
    public void queryRoomList(final String deviceId, final Callback<List<RoomMeta>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.getRoomList", deviceId);
        Request mBuilder = new Request(this, 4002, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        sendRequest(mBuilder);
    }

    @Override
    public void deleteRoom(final String deviceId, final String roomId, final Callback<DeleteRoomResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(roomId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.deleteRoom", deviceId, roomId);
        Request mBuilder = new Request(this, 4003, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        sendRequest(mBuilder);
    }

    @Override
    public void modifyRoom(final String deviceId, final RoomMeta entry, final Callback<ModifyRoomResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || entry == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        if (StringUtils.isEmpty(entry.getRoomId()) || StringUtils.isEmpty(entry.getRoomName())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.updateRoom", deviceId, entry.getRoomId(),
                entry.getRoomName());

        Request mBuilder = new Request(this, 4004, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        sendRequest(mBuilder);
    }

    @Override
    public void getDeviceList(final String deviceId, final Callback<List<SmartHomeDevice>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.getDeviceList", deviceId);
        Request mBuilder = new Request(this, 4005, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        sendRequest(mBuilder);
    }

    @Override
    public void addDiscoverDevice(final String deviceId, final DiscoveredDevice entry,
            final Callback<AddDiscoverDeviceResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String roomId = entry.getRoomId();
        String sn = entry.getSn();
        String name = entry.getName();
        String parentDeviceSn = entry.getParentDeviceSn();
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.addDevice", deviceId, roomId, sn, name, parentDeviceSn);

        Request mBuilder = new Request(this, 4007, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        Map<Object, Object> tourParam = new HashMap<Object, Object>();
        tourParam.put("deviceId", deviceId);
        mBuilder.setTourParams(tourParam);
        sendRequest(mBuilder);

    }

    @Override
    public void enableDeviceInclude(final String deviceId, final EnableDeviceIncludeParam entry,
            final Callback<List<DiscoveredDevice>> callback, final Callback<DeviceIncludeInfo> infoCallback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        } else if (MobileSDKInitalCache.getInstance().getLoginBean() == null) {
            callback.exception(new ActionException("-10"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // A null manufacturer or brand becomes an empty string, so a null entry means no filter on
        // either one.
        String manufacturer = "";
        String brand = "";
        if (entry != null) {
            manufacturer = null == entry.getManufacturer() ? "" : entry.getManufacturer();
            brand = null == entry.getBrand() ? "" : entry.getBrand();
        }
        // A brand without a manufacturer is rejected. For example, manufacturer null with brand
        // "X" yields -5, while manufacturer "X" with no brand is accepted.
        if (StringUtils.isEmpty(manufacturer) && !StringUtils.isEmpty(brand)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        DeviceIncludeInfo info = new DeviceIncludeInfo();
        info.setTimeout(duration);
        // infoCallback gets the timeout synchronously, before any request is sent, so it fires
        // even if the include request later fails.
        infoCallback.handle(info);

        // With a null entry the product name sent in the include packet is the empty string.
        String productName = entry == null ? "" : entry.getProductName();
        // Set by disableDeviceInclude; while true, WPS is not enabled and the scan timer is not started
        deviceIncludeDisabled = false;

        // Final copies for the anonymous callbacks; they become the filter criteria applied on
        // every poll.
        final String finalManufacturer = manufacturer;
        final String finalBrand = brand;

        // Reached through processResult case 4012, which passes TRUE whatever the response body
        // holds; request failures arrive at exception instead.
        Callback<Boolean> openSwitchCallback = new Callback<Boolean>() {
            @Override
            public void handle(Boolean bool) {
                Logger.info(CLASS_NAME, "openNetWorkSwitch callback " + bool + " isDeviceIncludeDisabled:"
                        + deviceIncludeDisabled);
                // The flag is checked only once, when the include response arrives. After the
                // timer has started, disabling depends on cancelling includeTimer instead.
                if (!deviceIncludeDisabled) {
                    JSONObject requestParams = DeviceWrapper.createEnableWPSPacket(deviceId);
                    // The WPS packet goes to a different path from the channel commands, and its
                    // result is only logged through enableWpsCallback.
                    sendRequest(new Request(DeviceService.this, 4013, Request.Method.GET,
                            "rest/TransmissionOnt?", requestParams, enableWpsCallback, deviceId));
                    Logger.info(CLASS_NAME, "startTimer timeout = " + duration);
                    // With the default duration this runs 120 s with a 10 s interval, so the
                    // device list is polled about every ten seconds until the window closes.
                    // onFinish only logs and sends nothing.
                    includeTimer = new CountDownTimer(duration * 1000, 10 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.info(CLASS_NAME, "CountDownTimer: " + millisUntilFinished);

                            // A new filter callback wraps the caller's callback on each tick. Each
                            // successful poll therefore delivers a complete filtered list, which
                            // may be empty, rather than only the devices that are new.
                            Callback<List<SmartHomeDevice>> callbackList =
                                    new DiscoveredDeviceFilterCallback(finalManufacturer, finalBrand, callback);
                            // If initialisation no longer holds, this tick sends nothing and the
                            // error is only logged, because the filter callback's exception does
                            // not forward to the caller. The timer keeps running.
                            if (!MobileSDKInitalCache.hasCalledInitMethod()) {
                                callbackList.exception(new ActionException("-9"));
                                return;
                            }
                            JSONObject postdata = DeviceWrapper.getCommond("deviceManager.getDeviceList", deviceId);
                            // Service 4006 routes to parseBasicDeviceList, which keeps only
                            // devices without a room name and drops products that have a hub
                            // class.
                            sendRequest(new Request(DeviceService.this, 4006,
                                    Request.Method.GET, "rest/deviceChannel", postdata, callbackList, deviceId));

                        }

                        @Override
                        public void onFinish() {
                            Logger.error(CLASS_NAME, "startTimer onFinish");
                        }
                    };
                    includeTimer.start();
                }
            }

            @Override
            public void exception(ActionException e1) {
                // A failed include request reaches the caller's list callback, and no WPS request
                // or timer is started.
                Logger.error(CLASS_NAME, "enalbeDeviceInclude()...openNetWorkSwitch()", e1);
                callback.exception(e1);
            }

        };

        // The enable-include packet carries the duration, the normalised manufacturer and brand,
        // and the product name.
        JSONObject postdata =
                DeviceWrapper.createEnableIncludePacket(deviceId, duration, manufacturer, brand, productName);
        Request mBuilder2 = new Request(this, 4012, Request.Method.GET,
                "rest/deviceChannel", postdata, openSwitchCallback, deviceId);
        sendRequest(mBuilder2);

    }

    @Override
    public void deleteDevice(final String deviceId, final String sn, final Callback<DeleteDeviceResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.deleteDevice", deviceId, sn);
        Request mBuilder = new Request(this, 4008, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        Map<Object, Object> tourParam = new HashMap<Object, Object>();
        tourParam.put("deviceSn", sn);
        mBuilder.setTourParams(tourParam);
        sendRequest(mBuilder);

    }

    @Override
    public void renameDevice(final String deviceId, final String sn, final String name,
            final Callback<RenameDeviceResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        SmartHomeDevice smartHomeDevice = SmartHomeCacheManager.getSmartHomeDevice(sn);
        if(smartHomeDevice == null){
            callback.exception(new ActionException("-5","The sn is not exist."));
            return;
        }

        String roomId = smartHomeDevice.getRoomName();
        smartHomeDevice.setName(name);

        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.updateDevice", deviceId, roomId, sn, name);
        Request mBuilder = new Request(this, 4014, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        Map<Object, Object> tourParam = new HashMap<Object, Object>();
        tourParam.put("device", smartHomeDevice);
        mBuilder.setTourParams(tourParam);
        sendRequest(mBuilder);

    }

    @Override
    public void moveDeviceToRoom(final String deviceId, final String sn, final String roomId,
            final Callback<MoveDeviceToRoomResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(roomId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // 修改roomName的缓存，
        SmartHomeDevice smartHomeDevice = SmartHomeCacheManager.getSmartHomeDevice(sn);
        if (smartHomeDevice == null) {
            callback.exception(new ActionException("2003", "The device SN dose not exist"));
            return;
        }
        smartHomeDevice.setRoomId(roomId);
        smartHomeDevice.setRoomName(roomId);

        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.updateDevice", deviceId, roomId, sn,
                smartHomeDevice.getName());

        Request mBuilder = new Request(this, 4015, Request.Method.GET, "rest/deviceChannel",
                postdata, callback, deviceId);
        Map<Object, Object> tourParam = new HashMap<Object, Object>();
        tourParam.put("device", smartHomeDevice);
        mBuilder.setTourParams(tourParam);
        sendRequest(mBuilder);
    }

    @Override
    public void addDiscoverDevice(final String deviceId, final DiscoveredDevice entry, final DeviceAuthInfo info,
            final Callback<AddDiscoverDeviceResult> callback) {

        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (entry == null || info == null || StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // These values are captured before the first request because the add command is built
        // later, inside passwordCallback.
        final String roomId = entry.getRoomId();
        final String name = entry.getName();
        final String parentDeviceSn = entry.getParentDeviceSn();
        String password = info.getPassword();
        final String sn = entry.getSn();

        Callback<String> passwordCallback = new Callback<String>() {
            @Override
            public void handle(String result) {
                JSONObject postdata =
                        DeviceWrapper.getCommond("deviceManager.addDevice", deviceId, roomId, result, name,
                                parentDeviceSn);

                Request mBuilder = new Request(DeviceService.this, 4011,
                        Request.Method.GET, "rest/deviceChannel", postdata, callback, deviceId);
                Map<Object, Object> tourParam = new HashMap<Object, Object>();
                tourParam.put("deviceId", deviceId);
                // The sn returned by the save step is kept as a tour param, together with the
                // device id.
                tourParam.put(STRING_SN, result);
                mBuilder.setTourParams(tourParam);
                sendRequest(mBuilder);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }

        };
        JSONObject postdata = DeviceWrapper.getCommond("webcamDeviceService.savePassword", deviceId, sn, password);
        Request mBuilder = new Request(this, 4010, Request.Method.GET,
                "rest/deviceChannel", postdata, passwordCallback, deviceId);
        sendRequest(mBuilder);

    }

    @Override
    public void processResult(Request request, JSONObject jData, Callback callback) {
        switch (request.getServiceNumber()) {
        case 4001:
            parseAddRoom(request, jData, callback);
            break;
        case 4002:
            parseGetRoomList(jData, callback);
            break;
        case 4003:
            parseDeleteRoom(jData, callback);
            break;
        case 4004:
            parseUpdateRoom(jData, callback);
            break;
        case 4005:
        case 4017:
        case 4018:
            parseDeviceList(jData, callback, request.getServiceNumber());
            break;
        case 4006:
            parseBasicDeviceList(jData, callback);
            break;
        case 4007:
        case 4011:
            parseAddDevice(request, jData, callback);
            break;
        case 4008:
            parseDeleteDevice(request, jData, callback);
            break;
        case 4009:
            handleUpdateResult(callback, request.getTourParams(), 4009);
            break;
        case 4010:
            parseSavePassword(callback, jData);
            break;
        case 4012:
        case 4013:
            callback.handle(Boolean.TRUE);
            break;
        case 4014:
            handleUpdateResult(callback, request.getTourParams(), 4014);
            break;
        case 4015:
            handleUpdateResult(callback, request.getTourParams(), 4015);
            break;
        case 4016:
            parseSendMessage(jData, callback);
            break;
        default:
            break;
        }

    }

    /**
     * Returns the whole response JSON as a string, in a result marked successful; the content of
     * the body is not checked.
     */
    private static void parseSendMessage(JSONObject jData, Callback callback) {
        DeviceDoActionResult entry = new DeviceDoActionResult();
        entry.setResult(jData.toString());
        entry.setSuccess(true);
        callback.handle(entry);
    }

    /**
     * Takes the sn field from the response and passes it as a String to the password callback of
     * addDiscoverDevice, which continues with the add request.
     */
    private static void parseSavePassword(Callback callback, JSONObject jData) {
        String sn = JsonUtil.getParameter(jData, STRING_SN);
        callback.handle(sn);
    }

    private static void parseAddRoom(Request request, JSONObject jData, Callback callback) {

        // The room name comes from the tour param set in addRoom; only the ID is read from the
        // response.
        Map<String, String> tourParams = request.getTourParams();
        String roomName = tourParams.get("roomName");
        RoomMeta roomMeta = new RoomMeta();
        String roomID = JsonUtil.getParameter(jData, "ID");
        roomMeta.setRoomId(roomID);
        roomMeta.setRoomName(roomName);
        roomMeta.setRoomId(roomMeta.getRoomName());
        callback.handle(roomMeta);
    }

    /**
     * Builds one RoomMeta per roomList element, in response order, so an empty array gives an
     * empty list. Only each element's name is read, and the room id is set equal to that name.
     */
    private static void parseGetRoomList(JSONObject jData, Callback callback) {
        List<RoomMeta> list = new ArrayList<RoomMeta>();
        JSONArray roomArray = JsonUtil.getArrayParameter(jData, "roomList");
        int length = roomArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject roomData = roomArray.optJSONObject(i);
            RoomMeta roomMeta = new RoomMeta();
            roomMeta.setRoomName(JsonUtil.getParameter(roomData, "name"));
            roomMeta.setRoomId(roomMeta.getRoomName());
            list.add(roomMeta);
        }
        callback.handle(list);
    }

    /**
     * Reports success for any response routed here; jData is not read.
     */
    private static void parseDeleteRoom(JSONObject jData, Callback callback) {
        DeleteRoomResult entry = new DeleteRoomResult();
        entry.setSuccess(true);
        callback.handle(entry);
    }

    /**
     * Follows the same pattern as parseDeleteRoom, for room updates.
     */
    private static void parseUpdateRoom(JSONObject jData, Callback callback) {
        ModifyRoomResult entry = new ModifyRoomResult();
        entry.setSuccess(true);
        callback.handle(entry);
    }

    /**
     * Shared parser for 4005 (devices in rooms; also refreshes the cached raw array), 4017
     * (devices with no room) and 4018 (devices by class, with no room filter). Items whose basic
     * object is empty are skipped. Each remaining item becomes a SmartHomeDevice built from basic
     * and is then enriched from the plugin Product matched by manufacturer and product name.
     */
    private static void parseDeviceList(JSONObject jData, Callback<List<SmartHomeDevice>> callback, int serviceNumber) {
        List<SmartHomeDevice> list = new ArrayList<SmartHomeDevice>();

        JSONArray deviceArray = JsonUtil.getArrayParameter(jData, "deviceList");
        // Only 4005 writes the cache, and it stores the full array before any filtering, so the
        // cache also holds devices that this call leaves out.
        if (4005 == serviceNumber) {
            SmartHomeCacheManager.setSmartDeviceCacheData(deviceArray.toString());
        }
        int length = deviceArray.length();
        PluginManager pluginManager = PluginManager.getInstance();
        for (int i = 0; i < length; i++) {
            JSONObject deviceItem = deviceArray.optJSONObject(i);
            JSONObject basic = JsonUtil.getJobParam(deviceItem, "basic");
            if (basic.length() == 0) {
                continue;
            }
            String roomName = JsonUtil.getParameter(basic, "roomName");
            // Room filter by name: 4005 drops items with no room name, 4017 drops items that have
            // one, and 4018 keeps both. For example, roomName "" is skipped under 4005 but kept
            // under 4017.
            if (StringUtils.isEmpty(roomName) && 4005 == serviceNumber) {
                continue;
            } else if (!StringUtils.isEmpty(roomName) && 4017 == serviceNumber) {
                continue;
            }

            SmartHomeDevice device = new SmartHomeDevice();
            // Both the id and the sn come from the basic sn field.
            device.setId(JsonUtil.getParameter(basic, STRING_SN));
            device.setName(JsonUtil.getParameter(basic, "name"));

            String sn = JsonUtil.getParameter(basic, STRING_SN);
            device.setSn(sn);
            device.setBrand(JsonUtil.getParameter(basic, "brand"));
            device.setProductName(JsonUtil.getParameter(basic, "productName"));
            device.setRoomId(JsonUtil.getParameter(basic, "roomId"));
            device.setRoomName(JsonUtil.getParameter(basic, "roomName"));
            device.setManufacturer(JsonUtil.getParameter(basic, "manufacturer"));
            // A device counts as online only for the exact status string online. The raw status is
            // also kept as the info text, which a plugin status template may replace later.
            device.setOnline("online".equals(JsonUtil.getParameter(basic, "status")));
            device.setInfoStatusText(JsonUtil.getParameter(basic, "status"));
            device.setParentDeviceSn(JsonUtil.getParameter(basic, "parentNode"));

            boolean isAP = "true".equalsIgnoreCase(JsonUtil.getParameter(basic, "isAP"));
            device.setAp(isAP);
            device.setMac(JsonUtil.getParameter(basic, "mac"));

            String connectType = JsonUtil.getParameter(basic, "protocol");
            String zigbeeType = JsonUtil.getParameter(JsonUtil.getJobParam(deviceItem, "zigbeeHub"), "type");
            String zwaveType = JsonUtil.getParameter(JsonUtil.getJobParam(deviceItem, "zwaveHub"), "type");
            // && binds tighter than ||, so this is true when either the zigbeeHub or the zwaveHub
            // object has type external. Such a device is reported with connect type usb instead of
            // its protocol.
            boolean isHub =
                    !StringUtils.isEmpty(zigbeeType) && "external".equals(zigbeeType) || !StringUtils.isEmpty(zwaveType)
                            && "external".equals(zwaveType);
            if (isHub) {
                connectType = "usb";
            }

            device.setConnectType(connectType);
            // An empty onlineTime gives 0. A non-numeric value is logged and the online time is
            // left unset, and parsing of the list continues.
            try {
                String onlineTimeStr = JsonUtil.getParameter(basic, "onlineTime");
                device.setOnlineTime(StringUtils.isEmpty(onlineTimeStr) ? 0 : Long.valueOf(onlineTimeStr));
            } catch (NumberFormatException e) {
                Logger.error(CLASS_NAME, "", e);
            }

            String dongleType = null;
            // A device that has a zigbeeHub or zwaveHub object is kept only when that object's
            // type is external; any other type skips the item. If both objects are external,
            // zwaveHub wins because it is checked last.
            if (deviceItem.has("zigbeeHub")) {
                JSONObject zigbeeHub = JsonUtil.getJobParam(deviceItem, "zigbeeHub");
                String type = JsonUtil.getParameter(zigbeeHub, "type");
                if ("external".equals(type)) {
                    dongleType = "zigbeeHub";
                } else {
                    continue;
                }
            }
            if (deviceItem.has("zwaveHub")) {
                JSONObject zwaveHub = JsonUtil.getJobParam(deviceItem, "zwaveHub");
                String type = JsonUtil.getParameter(zwaveHub, "type");
                if ("external".equals(type)) {
                    dongleType = "zwaveHub";
                } else {
                    continue;
                }
            }
            // For an external hub, the value SmartUtil.getDongleMountSize returns for this sn over
            // the whole unfiltered array is stored as the device count.
            if (!StringUtils.isEmpty(dongleType)) {
                device.setDongleType(dongleType);
                SmartUtil smartUtil = new SmartUtil();
                int mountSize = smartUtil.getDongleMountSize(deviceArray, sn);
                device.setDeviceNum(mountSize);
            }

            // Second room filter, this time on the room id: under 4005 a device needs a room id as
            // well as a room name, and under 4017 it needs neither.
            if (StringUtils.isEmpty(device.getRoomId()) && 4005 == serviceNumber) {
                continue;
            } else if (!StringUtils.isEmpty(device.getRoomId())
                    && 4017 == serviceNumber) {
                continue;
            }

            // Insertion order is kept. The product's default class goes in first under the product
            // name, then the named device classes, and a device class with that same name replaces
            // the default.
            Map<String, DeviceClass> classMap = new LinkedHashMap<String, DeviceClass>();

            Product product = pluginManager.getSmartHomeProductByManu(device.getManufacturer(), device.getProductName());
            // Devices with no matching plugin product are added with only their basic fields: no
            // title, class properties or status template.
            if (product == null) {
                list.add(device);
                continue;
            }
            device.setTitle(product.getTitle());
            // Products that declare a zigbeeHub or zwaveHub class get a title and status text but
            // are added only under 4018; for 4005 and 4017 they are left out of the list.
            boolean isZigbeeOrZwaveHub = hasHubDongle(product.getDeviceClasses());
            if (product.getDefaultClass() != null && product.getName() != null) {
                classMap.put(product.getName(), product.getDefaultClass());
            }
            if (product.getDeviceClasses() != null) {
                classMap.putAll(product.getDeviceClasses());
            }

            // When the plugin supplies status XML, SmartHomeUtil.matchStatusInfo builds the info
            // text from this item's data and the class map.
            String xmlValue = pluginManager.getStatusInfo(product);
            if (!StringUtils.isEmpty(xmlValue)) {
                device.setInfoStatusText(SmartHomeUtil.matchStatusInfo(deviceItem, xmlValue, classMap));
            }

            if(!isZigbeeOrZwaveHub || serviceNumber == 4018) {
                Map<String, String> basicMap = JsonUtil.jsonToMap(basic);
                device.setBasicProperties(basicMap);

                // Each class name in the map picks the same-named object from the device item and
                // stores it as a string map under that name.
                Map<String, Map<String, String>> classProperties = new HashMap<String, Map<String, String>>();
                for (Map.Entry<String, DeviceClass> entry : classMap.entrySet()) {
                    String className = entry.getKey();
                    JSONObject classJsonObject = JsonUtil.getJobParam(deviceItem, className);
                    classProperties.put(className, JsonUtil.jsonToMap(classJsonObject));
                }

                if (!classProperties.isEmpty()) {
                    // An ipCamera class marks the device as needing a password unless
                    // passwordValid is exactly true; for example, passwordValid "false" gives
                    // needPassword true.
                    Map<String, String> ipCameraMap = classProperties.get("ipCamera");
                    if(ipCameraMap != null){
                        boolean needPassword = !"true".equals(StringUtils.getValue(ipCameraMap.get("passwordValid")));
                        device.setNeedPassword(needPassword);
                    }
                }

                device.setClassProperties(classProperties);
                list.add(device);
            }
        }

        callback.handle(list);
    }

    /**
     * Lighter parser used by the inclusion poll (4006). It keeps only items with a non-empty basic
     * object and no room name, fills the basic fields, and drops products with a hub class. Unlike
     * parseDeviceList, it has no room-id check, no hub dongle handling and no status template, and
     * it never writes the cache.
     */
    private static void parseBasicDeviceList(JSONObject jData, Callback<List<SmartHomeDevice>> callback) {
        List<SmartHomeDevice> list = new ArrayList<SmartHomeDevice>();
        JSONArray deviceArray = JsonUtil.getArrayParameter(jData, "deviceList");
        int length = deviceArray.length();
        PluginManager pluginManager = PluginManager.getInstance();
        for (int i = 0; i < length; i++) {
            JSONObject obj2 = deviceArray.optJSONObject(i);
            JSONObject basic = JsonUtil.getJobParam(obj2, "basic");

            if (basic.length() == 0) {
                continue;
            }
            SmartHomeDevice device = new SmartHomeDevice();
            String roomName = JsonUtil.getParameter(basic, "roomName");
            if (!StringUtils.isEmpty(roomName)) {
                continue;
            }
            device.setId(JsonUtil.getParameter(basic, STRING_SN));
            device.setName(JsonUtil.getParameter(basic, "name"));
            device.setSn(JsonUtil.getParameter(basic, STRING_SN));
            device.setBrand(JsonUtil.getParameter(basic, "brand"));
            device.setProductName(JsonUtil.getParameter(basic, "productName"));
            device.setRoomId(JsonUtil.getParameter(basic, "roomId"));
            device.setRoomName(JsonUtil.getParameter(basic, "roomName"));
            device.setManufacturer(JsonUtil.getParameter(basic, "manufacturer"));
            device.setOnline("online".equals(JsonUtil.getParameter(basic, "status")));

            Product product = pluginManager.getSmartHomeProductByManu(device.getManufacturer(), device.getProductName());
            // Unknown products are added without basic properties being set here.
            // DiscoveredDeviceFilterCallback passes only devices whose basic properties contain
            // status.
            if (product == null) {
                list.add(device);
                continue;
            }
            boolean isZigbeeOrZwaveHub = hasHubDongle(product.getDeviceClasses());
            if (isZigbeeOrZwaveHub) {
                continue;
            }

            Map<String, DeviceClass> classMap = product.getDeviceClasses();
            Map<String, String> basicMap = JsonUtil.jsonToMap(basic);
            device.setBasicProperties(basicMap);

            Map<String, Map<String, String>> classProperties = new HashMap<String, Map<String, String>>();
            // A product without device classes gets no class properties, so the ipCamera password
            // check is skipped for it.
            if (classMap != null) {
                for (Map.Entry<String, DeviceClass> entry : classMap.entrySet()) {
                    String className = entry.getKey();
                    JSONObject classJsonObject = JsonUtil.getJobParam(obj2, className);
                    classProperties.put(className, JsonUtil.jsonToMap(classJsonObject));
                }

                device.setClassProperties(classProperties);

                if (!classProperties.isEmpty()) {
                    Map<String, String> ipCameraMap = classProperties.get("ipCamera");
                    if(ipCameraMap != null){
                        boolean needPassword = !"true".equals(StringUtils.getValue(ipCameraMap.get("passwordValid")));
                        device.setNeedPassword(needPassword);
                    }
                }
            }

            list.add(device);
        }

        callback.handle(list);
    }

    /**
     * True when any class key is zigbeeHub or zwaveHub, ignoring case; a null map counts as no
     * hub.
     */
    private static boolean hasHubDongle(Map<String, DeviceClass> deviceClasses) {
        Set<Map.Entry<String, DeviceClass>> classMapEntry = null;
        if (deviceClasses != null) {
            classMapEntry = deviceClasses.entrySet();
        } else {
            return false;
        }
        for (Map.Entry<String, DeviceClass> entry : classMapEntry) {
            String className = entry.getKey();
            if ("zigbeeHub".equalsIgnoreCase(className) || "zwaveHub".equalsIgnoreCase(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports success for both add variants (4007 and 4011) without reading the response or
     * touching the cache.
     */
    private static void parseAddDevice(Request request, JSONObject jData, Callback callback) {
        request.getTourParams();
        AddDiscoverDeviceResult entry = new AddDiscoverDeviceResult();
        entry.setSuccess(true);
        callback.handle(entry);
    }

    /**
     * Removes the device named by the deviceSn tour param from SmartHomeCacheManager before
     * telling the caller the delete succeeded.
     */
    private static void parseDeleteDevice(Request request, JSONObject jData, Callback callback) {
        Map<String, String> tourParams = request.getTourParams();
        String sn = tourParams.get("deviceSn");
        SmartHomeCacheManager.deleteDevice(sn);
        DeleteDeviceResult entry = new DeleteDeviceResult();
        entry.setSuccess(true);
        callback.handle(entry);
    }

    /**
     * Writes the SmartHomeDevice carried in the tour params back into SmartHomeCacheManager under
     * its sn. It then answers in the type the caller expects: Boolean true for 4009,
     * RenameDeviceResult for 4014, MoveDeviceToRoomResult for 4015. The tour params must hold a
     * device under the key device, which renameDevice and moveDeviceToRoom set.
     */
    private static void handleUpdateResult(Callback callback, Map<Object, Object> tourParams, int from) {
        SmartHomeDevice device = (SmartHomeDevice) tourParams.get("device");
        String sn = device.getSn();
        SmartHomeCacheManager.updateDevice(sn, device);
        switch (from) {
        case 4009:
            callback.handle(true);
            break;
        case 4014:
            RenameDeviceResult renameDeviceResult = new RenameDeviceResult();
            renameDeviceResult.setSuccess(true);
            callback.handle(renameDeviceResult);
            break;
        case 4015:
            MoveDeviceToRoomResult entry = new MoveDeviceToRoomResult();
            entry.setSuccess(true);
            callback.handle(entry);
            break;
        default:
            break;
        }
    }

    @Override
    public void disableDeviceInclude(String deviceId, Callback<DisableDeviceIncludeResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!MobileSDKInitalCache.isBindedDeviceId(deviceId)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        deviceIncludeDisabled = true;

        if (includeTimer != null) {
            includeTimer.cancel();
            includeTimer = null;
        }

        DisableDeviceIncludeResult disableDeviceIncludeResult = new DisableDeviceIncludeResult();
        disableDeviceIncludeResult.setSuccess(true);
        callback.handle(disableDeviceIncludeResult);

    }

    @Override
    public void doAction(String deviceId, DeviceDoActionParam deviceDoActionParam,
            Callback<DeviceDoActionResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (deviceDoActionParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject packet = DeviceWrapper.createDeviceTransminssionPacket(deviceId, deviceDoActionParam);

        sendRequest(new Request(this, 4016, Request.Method.GET,
                "rest/deviceChannel", packet, callback, deviceId));

    }

    @Override
    public void getDiscoveredDeviceList(final String deviceId, final Callback<List<SmartHomeDevice>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject postdata = DeviceWrapper.getCommond("deviceManager.getDeviceList", deviceId);
        Request mBuilder = new Request(this, 4017, Request.Method.GET,
                "rest/deviceChannel", postdata, callback, deviceId);
        sendRequest(mBuilder);

    }

    @Override
    public void getDeviceBySn(final String deviceId, final String sn, final Callback<SmartHomeDevice> callback) {
        if (StringUtils.isEmpty(sn)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        getDiscoveredDeviceList(deviceId, new Callback<List<SmartHomeDevice>>() {

            @Override
            public void handle(List<SmartHomeDevice> list) {
                boolean flag = false;
                // Every matching device is passed to the callback, so a repeated sn in the list
                // causes several handle calls. -6 is reported only when nothing matches.
                for (SmartHomeDevice device : list) {
                    if (device.getSn().equals(sn)) {
                        flag = true;
                        callback.handle(device);
                    }
                }
                if (!flag) {
                    callback.exception(new ActionException("-6"));
                }
            }

            @Override
            public void exception(ActionException e1) {
                callback.exception(e1);
            }
        });
    }

    @Override
    public void getDeviceListBySnList(final String deviceId, final List<String> snList,
            final Callback<List<SmartHomeDevice>> callback) {
        if (snList == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        getDiscoveredDeviceList(deviceId, new Callback<List<SmartHomeDevice>>() {

            @Override
            public void handle(List<SmartHomeDevice> list) {
                List<SmartHomeDevice> foundList = new ArrayList<SmartHomeDevice>(TEN);
                for (SmartHomeDevice device : list) {
                    if (snList.contains(device.getSn())) {
                        foundList.add(device);
                    }
                }
                callback.handle(foundList);
            }

            @Override
            public void exception(ActionException e1) {
                callback.exception(e1);
            }
        });
    }

    @Override
    public void getDeviceListByClasses(final String deviceId, final List<String> deviceClasses,
            final Callback<List<SmartHomeDevice>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || deviceClasses == null || deviceClasses.isEmpty()) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONArray deviceClassesJsonArray = new JSONArray();
        for (String deviceClass : deviceClasses) {
            deviceClassesJsonArray.put(deviceClass);
        }

        JSONObject postdata =
                DeviceWrapper.getCommond("deviceManager.getDeviceByClasses", deviceId, deviceClassesJsonArray.toString());

        Request mBuilder = new Request(this, 4018, Request.Method.GET,
                "rest/deviceChannel", postdata, callback, deviceId);
        sendRequest(mBuilder);
    }

    /**
     * Turns a polled SmartHomeDevice list into DiscoveredDevice entries for the inclusion caller.
     * Errors are only logged, so the caller hears nothing about a failed poll.
     */
    private static final class DiscoveredDeviceFilterCallback implements Callback<List<SmartHomeDevice>> {

        Callback<List<DiscoveredDevice>> callback = null;
        String manufacturer = null;
        String brand = null;

        public DiscoveredDeviceFilterCallback(String manufacturer, String brand,
                Callback<List<DiscoveredDevice>> callback) {
            this.callback = callback;
            this.manufacturer = manufacturer;
            this.brand = brand;
        }

        @Override
        public void exception(ActionException e1) {
            Logger.error(CLASS_NAME, " searchSmartDevice failed ", e1);
        }

        /**
         * Keeps a device only if it has no room name, matches the manufacturer and brand filters,
         * and has the basic status online. The filters ignore case, and an empty filter is not
         * applied. For example, with manufacturer "M1" and brand "", a device from "m1" passes
         * while one from another maker is skipped.
         */
        @Override
        public void handle(List<SmartHomeDevice> list) {
            List<DiscoveredDevice> deviceList = new ArrayList<DiscoveredDevice>();
            for (SmartHomeDevice entry : list) {
                DiscoveredDevice dis = new DiscoveredDevice();
                if (StringUtils.isEmpty(entry.getRoomName())) {
                    Map<String, Map<String, String>> classProperties = entry.getClassProperties();
                    // The password flag is set before the filters run, so it lands on an object
                    // that is thrown away if the device is then skipped.
                    if (classProperties != null && !classProperties.isEmpty()) {
                        Map<String, String> ipCameraMap = classProperties.get("ipCamera");
                        if(ipCameraMap != null){
                            boolean needPassword = !"true".equals(StringUtils.getValue(ipCameraMap.get("passwordValid")));
                            dis.setNeededPassword(needPassword);
                        }
                    }
                    if (!StringUtils.isEmpty(manufacturer) && !manufacturer.equalsIgnoreCase(entry.getManufacturer())) {
                        continue;
                    }
                    if (!StringUtils.isEmpty(brand) && !brand.equalsIgnoreCase(entry.getBrand())) {
                        continue;
                    }
                    if (entry.getBasicProperties() == null || !entry.getBasicProperties().containsKey("status")) {
                        continue;
                    }
                    String status = entry.getBasicProperties().get("status");
                    if (!status.equals("online")) {
                        continue;
                    }
                    dis.setBrand(entry.getBrand());
                    dis.setManufacturer(entry.getManufacturer());
                    dis.setProductName(entry.getProductName());
                    dis.setSn(entry.getSn());
                    deviceList.add(dis);
                }
            }
            callback.handle(deviceList);
        }
    }

}
