/*
 * Wraps the smart-home SDK's device and device-metadata services for one home: it queries devices
 * and rooms, turns on and off device inclusion (pairing), binds discovered devices, and reads
 * product, action, alarm, trigger and widget metadata. Asynchronous SDK results are filtered
 * against product metadata and copied into the shared in-memory lists. They are also written as
 * JSON into preferences under fixed keys. Other screens learn of them through one broadcast action
 * whose bundle carries a numeric type, a success flag and an optional error code and message.
 * Every query, inclusion and binding call passes the current homeId, so setHomeId should come
 * first. Device-type and widget ordering is read from preferences as comma-separated text and
 * written back after each rebuild.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.RoomInfo;
import com.fenvato.smarthome.common.entity.SmartDeviceInfo;
import com.fenvato.smarthome.common.entity.WidgetEntry;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one home's device, discovered-device and room lists and routes SDK callbacks into them and
 * into broadcasts; shared through getInstance, although the public constructor allows further
 * instances.
 */
public class SmartDeviceManager {
    private static final String TAG = "SmartDeviceManager";
    /**
     * Live list of devices whose product metadata is known; its contents are replaced by
     * queryDeviceList on an executor thread, and getDeviceList hands out this same list object.
     */
    private List<SmartHomeDevice> deviceList = new ArrayList<>();
    private IDeviceService deviceService;

    /**
     * Devices found during the latest inclusion round, minus filtered ones; its contents are
     * replaced on every successful inclusion result.
     */
    private List<DiscoveredDevice> discoveredDevices = new ArrayList<>();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SmartDeviceManager instance;
    /**
     * Home passed to every device-service call; null until setHomeId is called.
     */
    private String homeId;

    /**
     * Rooms from the latest queryRoomList success; its contents are replaced in place on each
     * result.
     */
    private List<RoomMeta> roomList = new ArrayList<>();
    private IDeviceMetaService deviceMetaService;

    /**
     * Lazily creates the shared instance on the first call, then returns that same instance to all
     * later callers.
     */
    public static SmartDeviceManager getInstance() {
        if (instance == null) {
            instance = new SmartDeviceManager();
        }
        return instance;
    }

    /**
     * Looks up both SDK services once; every later call in this class goes through these two
     * references.
     */
    public SmartDeviceManager() {
        deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    /**
     * Returns the live field, so callers see later refreshes and any change they make affects this
     * manager's copy too.
     */
    public List<SmartHomeDevice> getDeviceList() {
        return deviceList;
    }

    public List<DiscoveredDevice> getDiscoveredDevices() {
        return discoveredDevices;
    }

    /**
     * All results leave through one intent action; receivers tell operations apart by the "type"
     * int (256 list refresh, 257 discovery, 258 inclusion off, 259 binding, 263 inclusion timeout
     * info) and read "code"/"msg", which are null except on SDK exceptions.
     */
    private void sendResultBroadcast(int type, boolean state, String code, String msg) {
        Intent intent = new Intent("com.android.fenvato.device.action");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("state", state);
        bundle.putString("code", code);
        bundle.putString("msg", msg);
        intent.putExtras(bundle);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Linear scan that returns true on the first device whose serial equals deviceSn; a null list
     * or null serial gives false without scanning.
     */
    public boolean hasDeviceWithSn(List<SmartHomeDevice> deviceList, String deviceSn) {
        if (deviceList == null || deviceSn == null) return false;

        for (SmartHomeDevice device : deviceList) {
            if (device.getSn().equals(deviceSn)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 缓存“全屋”智能设备
     */
    public void cacheDeviceList(List<SmartHomeDevice> list) {
        // An empty or null list is stored as the "error" marker rather than removing the key, and
        // getCachedDeviceList reads that marker back as an empty list.
        if (list == null || list.isEmpty()) {
            PreferenceUtils.putString2("smart_cache_device_list", "error");
        } else {
            Gson gson = new Gson();
            String str = gson.toJson(list);
            PreferenceUtils.putString2("smart_cache_device_list", str);
        }
    }

    /**
     * 获取缓存的“全屋”智能设备
     */
    public List<SmartHomeDevice> getCachedDeviceList() {
        // Reads the JSON written by cacheDeviceList or queryDeviceList from the same preference
        // key.
        String str = PreferenceUtils.getString2("smart_cache_device_list");
        List<SmartHomeDevice> list = null;
        // Blank text and the "error" marker both skip parsing, so they end as an empty list.
        if (!CommonUtils2.isBlank(str) && !"error".equals(str)) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(str, new TypeToken<List<SmartHomeDevice>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure returns null, not an empty list, so callers must handle both
                // null and empty.
                return null;
            }
        }
        // Gson may yield null (for example from the JSON text null); normalised to an empty list
        // so only a parse failure gives null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取所有的“全屋”智能设备
     */
    public void queryDeviceList() {
        // Asynchronous: the result arrives in the callback below, which updates deviceList and the
        // cache and then broadcasts type 256 with success or failure.
        SecureLog.debug(TAG, "query device list");
        deviceService.getDeviceList(homeId, new Callback() {
            @Override
            public void handle(Object result) {
                List<SmartHomeDevice> devices = (List<SmartHomeDevice>) result;
                handleDeviceList(devices);
            }

            // Moves the per-device metadata lookups off the callback thread onto the shared
            // executor.
            public void handleDeviceList(final List<SmartHomeDevice> devices) {
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<SmartHomeDevice> list = new ArrayList<>();
                        for (SmartHomeDevice device : devices) {
                            String id = device.getId();
                            device.getRoomName();
                            device.getName();
                            String sn = device.getSn();
                            String manufacturer = device.getManufacturer();
                            String brand = device.getBrand();
                            String productName = device.getProductName();
                            boolean online = device.isOnline();
                            device.getBasicProperties();
                            device.getClassProperties();
                            device.getInfoStatusText();
                            SecureLog.debug(TAG, "id = " + id + ", sn = " + sn + ", manufacturer = " + manufacturer + ", " +
                                    "brand = " + brand + ", productName = " + productName + ", online = " + online);
                            // Keeps only devices whose manufacturer and product name resolve to
                            // product metadata; for example three devices with one unknown product
                            // leave two in the list.
                            ProductMeta productMeta = SmartDeviceManager.getInstance()
                                    .getProductMeta(manufacturer, productName);
                            if (productMeta != null) {
                                list.add(device);
                            } else {
                                SecureLog.debug(TAG, "manufacturer : " + manufacturer + ", productName : " +
                                        productName + ", productMeta is null");
                            }
                        }
                        // Clear then addAll keeps the same list object, so anyone holding the
                        // reference from getDeviceList sees the new contents.
                        deviceList.clear();
                        deviceList.addAll(list);

                        //通知其他界面数据更新
                        sendResultBroadcast(256, true, null, null);
                        // Same storage rule as cacheDeviceList, applied to the filtered list:
                        // empty becomes the "error" marker.
                        if (list.isEmpty()) {
                            PreferenceUtils.putString2("smart_cache_device_list", "error");
                        } else {
                            Gson gson = new Gson();
                            String str = gson.toJson(list);
                            PreferenceUtils.putString2("smart_cache_device_list", str);
                        }
                    }
                });
            }

            // On failure the list and cache keep their previous contents; only a type 256 failure
            // broadcast with the SDK code and message goes out.
            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "query device error : " + e.getErrorMessage() + ":" + e.getErrorCode());

                //通知其他界面数据更新
                sendResultBroadcast(256, false, e.getErrorCode(), e.getErrorMessage());
            }
        });
    }

    /**
     * 启用入网模式
     */
    public void enableDeviceInclude(String manufacturer, String brand) {
        // The SDK gets two callbacks: the first receives discovered devices (broadcast type 257),
        // the second receives inclusion timing info (broadcast type 263).
        SecureLog.verbose(TAG, "enable device include... manufacturer = " + manufacturer + ", brand = " + brand);
        EnableDeviceIncludeParam param = new EnableDeviceIncludeParam();
        param.setManufacturer(manufacturer);
        param.setBrand(brand);
        deviceService.enableDeviceInclude(homeId, param, new Callback() {
            @Override
            public void handle(Object result) {
                List<DiscoveredDevice> discoveredDevices = (List<DiscoveredDevice>) result;
                handleIncludedDevices(discoveredDevices);
            }

            // Runs on the SDK callback thread, unlike the device-list handler, which uses the
            // executor.
            public void handleIncludedDevices(final List<DiscoveredDevice> discoveredDevices) {
                List<DiscoveredDevice> list = new ArrayList<>();
                // A null or empty result still falls through to the replacement below, clearing
                // earlier discovered devices.
                if (discoveredDevices != null && discoveredDevices.size() > 0) {
                    for (DiscoveredDevice device : discoveredDevices) {
                        String sn = device.getSn();
                        String manufacturer = device.getManufacturer();
                        String brand = device.getBrand();
                        String productName = device.getProductName();
                        boolean isNeededPassword = device.isNeededPassword();
                        SecureLog.debug(TAG, "sn = " + sn + ", manufacturer = " + manufacturer + ", brand = " + brand +
                                ", productName = " + productName + ", isNeededPassword = " + isNeededPassword);
                        //过滤掉zigbee网关
                        if ("zigbeeHub".equalsIgnoreCase(productName)) {
                            continue;
                        }
                        // Devices with no product metadata are logged and left out, as in
                        // queryDeviceList.
                        ProductMeta productMeta = getProductMeta(manufacturer, productName);
                        if (productMeta != null) {
                            list.add(device);
                        } else {
                            SecureLog.debug(TAG, "productMeta = " + "null");
                        }
                    }
                }

                //将扫描到的设备放到缓存中
                SmartDeviceManager.this.discoveredDevices.clear();
                SmartDeviceManager.this.discoveredDevices.addAll(list);

                //通知其他界面数据更新
                sendResultBroadcast(257, true, null, null);
            }

            // On failure discoveredDevices keeps its previous contents.
            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "enable device include error : " + e.getErrorMessage() + ":" + e.getErrorCode());

                //通知其他界面数据更新
                sendResultBroadcast(257, false, e.getErrorCode(), e.getErrorMessage());
            }
        }, new Callback() {
            @Override
            public void handle(Object result) {
                DeviceIncludeInfo deviceIncludeInfo = (DeviceIncludeInfo) result;
                handleIncludeTimeout(deviceIncludeInfo);
            }

            // The timeout value is only logged; the type 263 broadcast carries no number, so
            // receivers must track the scan period themselves.
            public void handleIncludeTimeout(DeviceIncludeInfo deviceIncludeInfo) {
                //扫描入网时间
                int timeout = deviceIncludeInfo.getTimeout();
                SecureLog.debug(TAG, "timeout = " + timeout);

                //通知其他界面数据更新
                sendResultBroadcast(263, true, null, null);
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "enable device include timeout error : " + e.getErrorMessage() + ":" + e.getErrorCode());

                //通知其他界面数据更新
                sendResultBroadcast(263, false, e.getErrorCode(), e.getErrorMessage());
            }
        });
    }

    /**
     * 关闭入网模式
     */
    public void disableDeviceInclude() {
        // Reports through broadcast type 258; a result with isSuccess false sends null code and
        // message, and only an SDK exception sends them.
        SecureLog.verbose(TAG, "disable device include.");
        deviceService.disableDeviceInclude(homeId, new Callback() {
            @Override
            public void handle(Object result) {
                DisableDeviceIncludeResult param = (DisableDeviceIncludeResult) result;
                handleResult(param);
            }

            public void handleResult(DisableDeviceIncludeResult result) {
                boolean isSuccess = result.isSuccess();
                SecureLog.debug(TAG, "disable device include isSuccess = " + isSuccess);
                if (isSuccess) {
                    //通知其他界面数据更新
                    sendResultBroadcast(258, true, null, null);
                } else {
                    //通知其他界面数据更新
                    sendResultBroadcast(258, false, null, null);
                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "disable device include error : " + e.getErrorMessage() + ":" + e.getErrorCode());

                //通知其他界面数据更新
                sendResultBroadcast(258, false, e.getErrorCode(), e.getErrorMessage());
            }
        });
    }

    /**
     * 设备添加、绑定（无需密码登录模式）
     */
    public void addDiscoverDevice(final DiscoveredDevice discoveredDevice) {
        // Binding without a password; on success it also starts queryDeviceList, so a type 256
        // broadcast follows the type 259 one.
        deviceService.addDiscoverDevice(homeId, discoveredDevice, new Callback() {
            @Override
            public void handle(Object result) {
                AddDiscoverDeviceResult addDiscoverDeviceResult = (AddDiscoverDeviceResult) result;
                handleAddResult(addDiscoverDeviceResult);
            }

            public void handleAddResult(AddDiscoverDeviceResult result) {
                boolean isSuccess = result.isSuccess();
                SecureLog.debug(TAG, "add discover device isSuccess = " + isSuccess);

                //通知其他界面数据更新
                if (isSuccess) {
                    sendResultBroadcast(259, true, null, null);
                    queryDeviceList();
                } else {
                    sendResultBroadcast(259, false, null, null);
                }
            }

            @Override
            public void exception(ActionException e) {
                String errorCode = e.getErrorCode();
                SecureLog.error(TAG, "add discover device error : " + e.getErrorMessage() + ":" + errorCode);

                //通知其他界面数据更新
                if ("2004".equals(errorCode)) {
                    sendResultBroadcast(259, true, null, null);
                    queryDeviceList();
                } else {
                    sendResultBroadcast(259, false, e.getErrorCode(), e.getErrorMessage());
                }
            }
        });
    }

    /**
     * 设备添加、绑定（需密码登录模式）
     */
    public void addDiscoverDeviceWithAuth(final DiscoveredDevice discoveredDevice, DeviceAuthInfo deviceAuthInfo) {
        // Binding with auth data; unlike addDiscoverDevice it neither refreshes the device list
        // nor treats "2004" as success, so any exception sends a type 259 failure.
        deviceService.addDiscoverDevice(homeId, discoveredDevice, deviceAuthInfo, new Callback() {
            @Override
            public void handle(Object result) {
                AddDiscoverDeviceResult addDiscoverDeviceResult = (AddDiscoverDeviceResult) result;
                handleAddResult(addDiscoverDeviceResult);
            }

            public void handleAddResult(AddDiscoverDeviceResult result) {
                boolean isSuccess = result.isSuccess();
                SecureLog.debug(TAG, "add discover device isSuccess = " + isSuccess);

                //通知其他界面数据更新
                if (isSuccess) {
                    sendResultBroadcast(259, true, null, null);
                } else {
                    sendResultBroadcast(259, false, null, null);
                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "add discover device error : " + e.getErrorMessage() + ":" + e.getErrorCode());

                //通知其他界面数据更新
                sendResultBroadcast(259, false, e.getErrorCode(), e.getErrorMessage());
            }
        });
    }

    /**
     * 缓存房间（内置房间）
     */
    public void cacheRoomList(List<RoomMeta> list) {
        // Same marker rule as cacheDeviceList, under the room key.
        if (list == null || list.isEmpty()) {
            PreferenceUtils.putString2("smart_cache_room_list", "error");
        } else {
            Gson gson = new Gson();
            String str = gson.toJson(list);
            PreferenceUtils.putString2("smart_cache_room_list", str);
        }
    }

    /**
     * 获取缓存的房间（内置房间）
     */
    public List<RoomMeta> getCachedRoomList() {
        // Same read rules as getCachedDeviceList: blank or marker gives empty, a parse failure
        // gives null.
        String str = PreferenceUtils.getString2("smart_cache_room_list");
        List<RoomMeta> list = null;
        if (!CommonUtils2.isBlank(str) && !"error".equals(str)) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(str, new TypeToken<List<RoomMeta>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取默认房间列表
     */
    public void queryRoomList() {
        // Results are cached, copied into roomList and broadcast with type 256, the same type as
        // the device-list refresh, so a receiver cannot tell the two apart from the type alone.
        SecureLog.debug(TAG, "query room list");
        deviceService.queryRoomList(homeId, new Callback() {
            @Override
            public void handle(Object result) {
                List<RoomMeta> roomMetaList = (List<RoomMeta>) result;
                handleRoomList(roomMetaList);
            }

            public void handleRoomList(List<RoomMeta> roomMetaList) {
                // A null result is treated as an empty room list, which stores the "error" marker
                // and clears roomList.
                if (roomMetaList == null) {
                    roomMetaList = new ArrayList<>();
                }
                for (RoomMeta roomMeta : roomMetaList) {
                    String roomId = roomMeta.getRoomId();
                    String roomName = roomMeta.getRoomName();
                    SecureLog.debug(TAG, "roomId = " + roomId + ", roomName = " + roomName);
                }

                //缓存所有的房间
                if (roomMetaList == null || roomMetaList.isEmpty()) {
                    PreferenceUtils.putString2("smart_cache_room_list", "error");
                } else {
                    Gson gson = new Gson();
                    String str = gson.toJson(roomMetaList);
                    PreferenceUtils.putString2("smart_cache_room_list", str);
                }

                //通知其他界面数据更新
                roomList.clear();
                // Clear then addAll keeps the same list object for any holder of roomList.
                roomList.addAll(roomMetaList);
                sendResultBroadcast(256, true, null, null);
            }

            // Failures are only logged; no broadcast is sent and the cache and roomList are
            // unchanged.
            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "query room list error : " + e.getErrorMessage() + ":" + e.getErrorCode());
            }
        });
    }

    /**
     * 封装房间与设备列表的关系
     *
     * @param str cached device list
     */
    public List<RoomInfo> buildRoomInfoList(String str) {
        // Takes cached device JSON (the format written by cacheDeviceList) and groups the devices
        // into RoomInfo objects keyed by room name.
        List<RoomInfo> list = new ArrayList<>();
        // Null text and the "error" marker give an empty result; any other text goes to Gson.
        if (str == null || "error".equals(str)) {
            return list;
        }
        Gson gson = new Gson();
        List<SmartHomeDevice> data = gson.fromJson(str, new TypeToken<List<SmartHomeDevice>>() {
        }.getType());
        if (data != null) {
            Map<String, List<SmartDeviceInfo>> map = new HashMap<>();
            for (SmartHomeDevice device : data) {
                SmartDeviceManager.getInstance()
                        .getSupportedActions(device.getManufacturer(), device.getProductName());
                SmartDeviceManager.getInstance()
                        .getSupportedAlarms(device.getManufacturer(), device.getProductName());
                SmartDeviceManager.getInstance()
                        .getSupportedTriggers(device.getManufacturer(), device.getProductName());
                SmartDeviceInfo info = new SmartDeviceInfo();
                info.setDeviceName(device.getProductName());
                info.setDeviceSn(device.getSn());
                info.setSmartHomeDevice(device);
                // No filtering here, so a device without metadata still gets a SmartDeviceInfo
                // whose product meta is null.
                info.setProductMeta(SmartDeviceManager.getInstance()
                        .getProductMeta(device.getManufacturer(), device.getProductName()));

                // Devices with the same room name share one list; a null room name is a valid
                // HashMap key, so such devices form one group too.
                String roomName = device.getRoomName();
                List<SmartDeviceInfo> infoList = map.get(roomName);
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                infoList.add(info);
                map.put(roomName, infoList);
            }

            // HashMap iteration order is unspecified, so the order of rooms in the result is not
            // defined and may differ between calls.
            if (map.size() > 0) {
                Set<Map.Entry<String, List<SmartDeviceInfo>>> entries = map.entrySet();
                for (Map.Entry<String, List<SmartDeviceInfo>> entry : entries) {
                    String key = entry.getKey();
                    List<SmartDeviceInfo> value = entry.getValue();
                    RoomInfo info = new RoomInfo(key);
                    info.setDevices(value);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 设备类型分组
     */
    public LinkedHashMap<String, List<SmartHomeDevice>> groupDevicesByType(List<SmartHomeDevice> deviceList) {
        // Buckets devices into display groups keyed by localized type names, then orders the
        // groups by the saved "device_type_order" preference and saves the resulting order back.
        LinkedHashMap<String, List<SmartHomeDevice>> map = new LinkedHashMap<>();
        if (deviceList == null || deviceList.size() == 0) {
            return map;
        }
        for (SmartHomeDevice device : deviceList) {
            ProductMeta productMeta = getProductMeta(device.getManufacturer(), device.getProductName());
            // Devices without product metadata appear in no group.
            if (productMeta == null) {
                continue;
            }
            // The first matching branch wins, in this order: R.string.anfang, door or lock, light
            // or power_switch, environment, camera, aircon/appliance/smart, else other; for
            // example text containing both the R.string.door and R.string.light strings lands
            // under device_type_anfang because door is tested first.
            String catalogResource = productMeta.getCatalogResource();
            String key;
            // A blank catalog resource goes straight to the "other" group.
            if (CommonUtils2.isBlank(catalogResource)) {
                key = BaseApplication.getInstance().getString(R.string.device_type_other);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.anfang))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_anfang);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.door)) ||
                    catalogResource.contains(BaseApplication.getInstance().getString(R.string.lock))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_anfang);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.light)) ||
                    catalogResource.contains(BaseApplication.getInstance().getString(R.string.power_switch))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_light);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.environment))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_environment);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.device_type_camera))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_camera);
            } else if (catalogResource.contains(BaseApplication.getInstance().getString(R.string.aircon)) ||
                    catalogResource.contains(BaseApplication.getInstance().getString(R.string.appliance)) ||
                    catalogResource.contains(BaseApplication.getInstance().getString(R.string.smart))) {
                key = BaseApplication.getInstance().getString(R.string.device_type_smart);
            } else {
                key = BaseApplication.getInstance().getString(R.string.device_type_other);
            }
            // The LinkedHashMap keeps groups in the order their first device was seen.
            List<SmartHomeDevice> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(device);
            map.put(key, list);
        }

        LinkedHashMap<String, List<SmartHomeDevice>> sortedMap = new LinkedHashMap<>();
        String str = PreferenceUtils.getString2("device_type_order");
        SecureLog.debug("order", "before order : " + str);
        String last = BaseApplication.getInstance().getString(R.string.device_type_other);
        // With no saved order, removing and re-putting the "other" group moves it to the end,
        // since re-insertion appends in a LinkedHashMap.
        if (CommonUtils2.isBlank(str)) {
            if (map.containsKey(last)) {
                List<SmartHomeDevice> deviceList2 = map.remove(last);
                map.put(last, deviceList2);
            }
            sortedMap.putAll(map);
        } else {
            // Saved keys present now come first in saved order; saved keys with no devices are
            // skipped, and remaining groups follow in first-seen order. Example: saved "B,A" with
            // groups A,C,B gives B,A,C.
            String[] split = str.split(",");
            for (String type : split) {
                if (map.containsKey(type)) {
                    List<SmartHomeDevice> list = map.remove(type);
                    sortedMap.put(type, list);
                }
            }
            sortedMap.putAll(map);
        }

        //处理顺序，以免被覆盖
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, List<SmartHomeDevice>>> set = sortedMap.entrySet();
        Iterator<Map.Entry<String, List<SmartHomeDevice>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<SmartHomeDevice>> entry = it.next();
            String key = entry.getKey();
            buffer.append(key);
            buffer.append(",");
        }
        // The buffer is blank only when there are no groups; then the empty map is returned and
        // the preference is left as it was.
        if (!CommonUtils2.isBlank(buffer.toString())) {
            // Removes the trailing comma added after the last key.
            buffer.deleteCharAt(buffer.length() - 1);
            SecureLog.debug("order", "after order : " + buffer.toString());
            PreferenceUtils.putString2("device_type_order", buffer.toString());
            return sortedMap;
        }
        return map;
    }

    /**
     * 获取应用列表
     */
    public List<AppMeta> getAppList() {
        return deviceMetaService.getAppList();
    }

    /**
     * 获取支持的厂商（Manufacturer CODE码）列表
     */
    public List<ManufacturerMeta> getSupportedManufacturers() {
        // Drops every manufacturer whose name or title equals the literal checked below, so the
        // other manufacturer lookups in this class never return it.
        List<ManufacturerMeta> list = deviceMetaService.getSupportedManufacturerList();
        List<ManufacturerMeta> newList = new ArrayList<>();
        for (ManufacturerMeta manufacturerMeta : list) {
            if (!"Huawei".equals(manufacturerMeta.getName()) && !"Huawei".equals(manufacturerMeta.getTitle())) {
                newList.add(manufacturerMeta);
            }
        }
        return newList;
    }

    /**
     * 通过名字获取厂商
     */
    public ManufacturerMeta getManufacturerByName(String name) {
        // Exact match on name (not title) over the filtered list; a null name is logged and
        // returns null.
        if (name == null) {
            SecureLog.error(TAG, "manufacture name is null");
            return null;
        }
        List<ManufacturerMeta> list = getSupportedManufacturers();
        for (ManufacturerMeta meta : list) {
            String metaName = meta.getName();
            if (name.equals(metaName)) {
                return meta;
            }
        }
        return null;
    }

    /**
     * 获取指定厂商支持的产品列表
     */
    public List<ProductMeta> getSupportedProducts(String manufacturer) {
        return deviceMetaService.getSupportedProductList(manufacturer);
    }

    /**
     * 通过名字获取产品
     */
    public ProductMeta findProductByName(String manufacturer, String name) {
        // Null name or manufacturer returns null; otherwise returns the first product whose name
        // equals name exactly, or null.
        if (name == null || manufacturer == null) {
            SecureLog.error(TAG, "product name is null");
            return null;
        }
        List<ProductMeta> list = getSupportedProducts(manufacturer);
        for (ProductMeta meta : list) {
            String metaName = meta.getName();
            if (name.equals(metaName)) {
                return meta;
            }
        }
        return null;
    }

    /**
     * 获取产品Meta（产品级别）
     */
    public ProductMeta getProductMeta(String manufacturer, String productName) {
        // Returns the SDK result unchanged, null when the pair is unknown; the list filters above
        // use this null as "not supported".
        ProductMeta meta = deviceMetaService.getProduct(manufacturer, productName);
        if (meta == null) {
            return null;
        }
        return meta;
    }

    /**
     * 获取产品支持的操作行为meta列表
     */
    public List<ActionMeta> getSupportedActions(String manufacturer, String productName) {
        // An empty or null list is logged and returned as is, so callers may receive null.
        SecureLog.debug(TAG, "getSupportedActionList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<ActionMeta> actionMetaList = deviceMetaService.getSupportedActionList(manufacturer, productName);
        if (actionMetaList == null || actionMetaList.size() == 0) {
            SecureLog.error(TAG, "actionMetaList is null or size is 0");
            return actionMetaList;
        }
        return actionMetaList;
    }

    /**
     * 获取产品支持的IFTTT Action列表
     */
    public List<ActionMeta> getIftttActions(String manufacturer, String productName) {
        // Reads the separate IFTTT action list; null or empty is returned as is, otherwise each
        // entry is logged before the list is returned.
        SecureLog.debug(TAG, "getSupportedActionList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<ActionMeta> actionMetaList = deviceMetaService.getSupportedIftttActionList(manufacturer, productName);
        if (actionMetaList == null || actionMetaList.size() == 0) {
            SecureLog.error(TAG, "actionMetaList is null or size is 0");
            return actionMetaList;
        }
        for (ActionMeta actionMeta : actionMetaList) {
            String name = actionMeta.getName();
            String title = actionMeta.getTitle();
            ActionMeta.ActionType type = actionMeta.getType();
            ActionMeta.ActionType os = ActionMeta.ActionType.ACTION;
            SecureLog.debug(TAG, "ActionList: name=" + name + ", title=" + title + ", type=" + type);
        }
        return actionMetaList;
    }

    /**
     * 获取产品支持的告警的Meta列表
     */
    public List<AlarmMeta> getSupportedAlarms(String manufacturer, String productName) {
        // Null or empty is returned as is; otherwise each alarm's name and title is logged before
        // the list is returned.
        SecureLog.debug(TAG, "getSupportedAlarmList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<AlarmMeta> alarmMetaList = deviceMetaService.getSupportedAlarmList(manufacturer, productName);
        if (alarmMetaList == null || alarmMetaList.size() == 0) {
            SecureLog.error(TAG, "alarmMetaList is null or size is 0");
            return alarmMetaList;
        }
        for (AlarmMeta meta : alarmMetaList) {
            String name = meta.getName();
            String title = meta.getTitle();
            SecureLog.debug(TAG, "AlarmList: name=" + name + ", title=" + title);
        }
        return alarmMetaList;
    }

    /**
     * 获取产品支持的触发器meta列表
     */
    public List<TriggerMeta> getSupportedTriggers(String manufacturer, String productName) {
        // Null or empty is returned as is; otherwise each trigger is logged, and for ENUM value
        // types its enum entries are logged too.
        SecureLog.debug(TAG, "getSupportedTriggerList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<TriggerMeta> triggerMetaList = deviceMetaService.getSupportedTriggerList(manufacturer, productName);
        if (triggerMetaList == null || triggerMetaList.size() == 0) {
            SecureLog.error(TAG, "triggerMetaList is null or size is 0");
            return triggerMetaList;
        }
        for (TriggerMeta triggerMeta : triggerMetaList) {
            TriggerMeta.TriggerType type1 = triggerMeta.getType();
            TriggerMeta.TriggerType type = TriggerMeta.TriggerType.ALARM;
            String name = triggerMeta.getName();
            String title = triggerMeta.getTitle();
            String unit = triggerMeta.getUnit();
            String max = triggerMeta.getMax();
            String min = triggerMeta.getMin();
            TriggerMeta.ValueType valueType = triggerMeta.getValueType();
            if (valueType == TriggerMeta.ValueType.FLOAT) {

            } else if (valueType == TriggerMeta.ValueType.INT) {

            } else if (valueType == TriggerMeta.ValueType.ENUM) {
                List<EnumType> enumTypeList = triggerMeta.getEnumTypeList();
                for (EnumType enumType : enumTypeList) {
                    SecureLog.debug(TAG, "enumTypeList: name=" + enumType.getName() + ", title=" + enumType.getTitle());
                }
            }
            SecureLog.debug(TAG, "TriggerList: name=" + name + ", title=" + title + ", unit=" + unit
                    + ", max=" + max + ", min=" + min + ", valueType=" + valueType);
        }
        return triggerMetaList;
    }

    /**
     * 获取Widget列表
     */
    public List<WidgetEntry> getWidgets() {
        // Builds the widget list minus six fixed names, orders it by the saved "widget_order"
        // preference, applies saved enabled flags, and writes the order and flags back.
        List<WidgetMeta> widgetList = deviceMetaService.getWidgetList();
        List<WidgetEntry> resultList;
        if (widgetList == null || widgetList.size() <= 0) {
            resultList = new ArrayList<>();
            return resultList;
        }

        LinkedHashMap<String, WidgetEntry> originalMap = new LinkedHashMap<>();
        for (WidgetMeta meta : widgetList) {
            String name = meta.getName();
            // Widgets with these names are never returned or stored in the saved order.
            if ("HOME_STORAGE".equals(name) || "MYHOME_STORE".equals(name) || "MIAN_FAMILY_NETWORK".equals(name)
                    || "MY_SMART_SCENE".equals(name) || "SMART_SENCE".equals(name) || "Shop".equals(name)) {
                continue;
            }
            // Widgets start enabled; only a saved entry can disable one.
            originalMap.put(meta.getName(), new WidgetEntry(meta, true));
        }

        LinkedHashMap<String, WidgetEntry> sortedMap = new LinkedHashMap<>();
        // Saved format is "NAME:flag" pairs joined by commas, flag "1" for enabled; for example
        // "B:0,A:1" with widgets A,B,C gives B disabled, A enabled, C enabled.
        String str = PreferenceUtils.getString2("widget_order");
        SecureLog.debug("SmartDeviceManager", "widget before order : " + str);
        if (CommonUtils2.isBlank(str)) {
            sortedMap.putAll(originalMap);
        } else {
            String[] split = str.split(",");
            for (String type : split) {
                String[] split1 = type.split(":");
                if (originalMap.containsKey(split1[0])) {
                    WidgetEntry entry = originalMap.remove(split1[0]);
                    // Any flag other than "1" disables the widget.
                    entry.setEnabled("1".equals(split1[1]));
                    sortedMap.put(split1[0], entry);
                }
            }
            // Widgets not in the saved text keep their SDK order and default enabled state at the
            // end.
            sortedMap.putAll(originalMap);
        }

        // resultList follows the same order as the text written back below.
        resultList = new ArrayList<>();
        //处理顺序，以免被覆盖
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, WidgetEntry>> set = sortedMap.entrySet();
        Iterator<Map.Entry<String, WidgetEntry>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, WidgetEntry> entry = it.next();
            String key = entry.getKey();
            WidgetEntry val = entry.getValue();
            buffer.append(key);
            buffer.append(":");
            buffer.append(val.isEnabled() ? "1" : "0");
            buffer.append(",");
            resultList.add(val);
        }
        if (!CommonUtils2.isBlank(buffer.toString())) {
            buffer.deleteCharAt(buffer.length() - 1);
            SecureLog.debug("SmartDeviceManager", "widget after order : " + buffer.toString());
            PreferenceUtils.putString2("widget_order", buffer.toString());
        }
        return resultList;
    }

    /**
     * 缓存场景列表
     */
    public void cacheSceneList(List<NewSceneInfo> list) {
        // Same marker rule as cacheDeviceList, under the scene key.
        if (list == null || list.isEmpty()) {
            PreferenceUtils.putString2("smart_cache_scene_list", "error");
        } else {
            Gson gson = new Gson();
            String str = gson.toJson(list);
            PreferenceUtils.putString2("smart_cache_scene_list", str);
        }
    }

    /**
     * 获取缓存的场景列表
     */
    public List<NewSceneInfo> getCachedSceneList() {
        // Same read rules as getCachedDeviceList: blank or marker gives empty, a parse failure
        // gives null.
        String str = PreferenceUtils.getString2("smart_cache_scene_list");
        List<NewSceneInfo> list = null;
        if (!CommonUtils2.isBlank(str) && !"error".equals(str)) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(str, new TypeToken<List<NewSceneInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 更新List
     *
     * @param modifyType 0-新增 1-删除 2-编辑(修改)
     */
    public void updateSceneList(List<NewSceneInfo> originalList, NewSceneInfo newInfo, int modifyType) {
        // Changes originalList in place: 0 appends, any other value removes the first scene with
        // the same name, and 2 then inserts newInfo at that index. Example: [A,B,C] edited with B'
        // gives [A,B',C]; no name match leaves the list unchanged.
        if (modifyType == 0) {
            originalList.add(newInfo);
        } else {
            if (originalList != null) {
                int size = originalList.size();
                for (int i = 0; i < size; i++) {
                    NewSceneInfo originalInfo = originalList.get(i);
                    if (originalInfo.getSceneName().equals(newInfo.getSceneName())) {
                        //根据name判断
                        originalList.remove(i);
                        if (modifyType == 2) { //编辑
                            originalList.add(i, newInfo);
                        }
                        // Stopping after the first match keeps the loop's saved size valid after
                        // the removal.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新List
     *
     * @param modifyType 0-新增 1-删除 2-编辑(修改)
     */
    public void updateDeviceList(List<SmartHomeDevice> originalList, SmartHomeDevice newInfo, int modifyType) {
        // Same add, remove and edit rules as updateSceneList, matching devices by serial number.
        if (modifyType == 0) {
            originalList.add(newInfo);
        } else {
            if (originalList != null) {
                int size = originalList.size();
                for (int i = 0; i < size; i++) {
                    SmartHomeDevice originalInfo = originalList.get(i);
                    if (originalInfo.getSn().equals(newInfo.getSn())) {
                        //根据sn判断
                        originalList.remove(i);
                        if (modifyType == 2) { //编辑
                            originalList.add(i, newInfo);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新List
     *
     * @param modifyType 0-新增 1-删除 2-编辑(修改)
     */
    public void updateRoomList(List<RoomMeta> originalList, RoomMeta newInfo, int modifyType) {
        // Same add, remove and edit rules as updateSceneList, matching rooms by room id.
        if (modifyType == 0) {
            originalList.add(newInfo);
        } else {
            if (originalList != null) {
                int size = originalList.size();
                for (int i = 0; i < size; i++) {
                    RoomMeta originalInfo = originalList.get(i);
                    if (originalInfo.getRoomId().equals(newInfo.getRoomId())) {
                        //根据id判断
                        originalList.remove(i);
                        if (modifyType == 2) { //編輯
                            originalList.add(i, newInfo);
                        }
                        break;
                    }
                }
            }
        }
    }
}
