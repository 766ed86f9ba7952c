/*
 * Keeps the family's smart-home devices in shared preferences as one JSON array string. Each
 * element holds a "basic" object with identity fields and one object per device class with its
 * property map. Writes go through setSmartDeviceCache into setSmartDeviceCacheData. Reads go
 * through loadSmartDeviceList, which rebuilds class properties only for classes that the plugin
 * product defines. addDevice, deleteDevice, updateDevice and addDeviceListToCache each load the
 * whole list, replace entries matched by SN and write it all back. getDevClassBySn uses the same
 * cache to find which device class defines an alarm or action name.
 */
package com.huawei.netopen.common.cache;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.IftttInfo;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart home cache
 */

public final class SmartHomeCacheManager {
    /**
     * Cache key of the second copy of the smart device list.
     */
    public static final String UNCLEAR_SMART_DEVICE_LIST = "no_clear_smartDeviceList";

    /**
     * Home page cache
     */
    public static final String HOME_PAGE_CACHE = "smartHomeCache";
    private static final String CLASS_NAME = SmartHomeCacheManager.class.getName();
    /**
     * The key that loadSmartDeviceList and getDeviceJsonFromCatche read the array from.
     */
    public static final String FAMILY_SMART_DEVICE_LIST = "familySmartDeviceList";

    private SmartHomeCacheManager() {
    }

    /**
     * Set the smart home cache data.
     *
     * @param data Smart home data
     */
    public static void setSmartDeviceCacheData(String data) {
        // The same string goes under both keys, so clearing or rewriting keeps the two copies
        // equal.
        BaseSharedPreferences.setString(FAMILY_SMART_DEVICE_LIST, data);
        BaseSharedPreferences.setString(UNCLEAR_SMART_DEVICE_LIST, data);
    }

    /**
     * Clear all smart home devices.
     */
    public static void clearSmartDeviceCache() {
        // An empty string is read back by loadSmartDeviceList as an empty list.
        setSmartDeviceCacheData("");
    }

    /**
     * Set all smart home devices to the cache.
     *
     * @param smartHomeDeviceList Smart home devices
     */
    public static void setSmartDeviceCache(List<SmartHomeDevice> smartHomeDeviceList) {
        // A null list writes nothing and keeps the old cache; an empty list writes "[]". If a
        // JSONException hits one device, its partly filled object is still appended.
        JSONArray deviceJsonArray = new JSONArray();
        if (smartHomeDeviceList != null) {
            for (SmartHomeDevice smartHomeDevice : smartHomeDeviceList) {
                JSONObject params = new JSONObject();
                try {
                    JSONObject basicJsonObj = new JSONObject();
                    basicJsonObj.put("sn", smartHomeDevice.getSn());
                    basicJsonObj.put("manufacturer", smartHomeDevice.getManufacturer());
                    basicJsonObj.put("brand", smartHomeDevice.getBrand());
                    basicJsonObj.put("name", smartHomeDevice.getName());
                    basicJsonObj.put("productName", smartHomeDevice.getProductName());
                    basicJsonObj.put("roomName", smartHomeDevice.getRoomName());
                    basicJsonObj.put("isOnline", smartHomeDevice.isOnline());
                    params.put("basic", basicJsonObj);

                    if (smartHomeDevice.getClassProperties() != null) {
                        Map<String, Map<String, String>> classProperties = smartHomeDevice.getClassProperties();
                        for (Map.Entry<String, Map<String, String>> entryItem : classProperties.entrySet()) {
                            // Each class's property map becomes a nested object keyed by class
                            // name next to "basic", for example
                            // {"basic":{...},"switch":{"state":"on"}}.
                            params.put(entryItem.getKey(), mapToJsonObject(entryItem.getValue()));
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(CLASS_NAME, "", e);
                }
                deviceJsonArray.put(params);
            }
            setSmartDeviceCacheData(deviceJsonArray.toString());
        }
    }

    /**
     * Convert a map into a Json object.
     *
     * @param map Map list
     * @return Json object
     * @throws JSONException Json exceptions
     */
    private static JSONObject mapToJsonObject(Map<String, String> map) throws JSONException {
        // A null map gives an empty JSON object; values are stored as given.
        JSONObject basic = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                basic.put(entry.getKey(), entry.getValue());
            }
        }
        return basic;
    }

    /**
     * Reads smart home devices from the cache.
     *
     * @return Smart home device list
     */
    private static List<SmartHomeDevice> loadSmartDeviceList() {
        // Always returns a list, never null: empty for an empty string or "{}". A parse error
        // partway through keeps the devices read before it.
        List<SmartHomeDevice> smartHomeDeviceList = new ArrayList<>();
        String jsonStr = BaseSharedPreferences.getString(FAMILY_SMART_DEVICE_LIST);
        // deviceJsonArr is a one-dimensional array, which corresponds to multiple devices. The key of deviceJsonObj
        // obtained by parsing is a type, and the value of value has a key value pair map corresponding to the
        // equivalent device type.
        if (StringUtils.isEmpty(jsonStr) || jsonStr.equals("{}")) {
            return smartHomeDeviceList;
        }
        try {
            JSONArray deviceJsonArr = new JSONArray(jsonStr);
            for (int i = 0; i < deviceJsonArr.length(); ++i) {
                SmartHomeDevice smartHomeDevice = new SmartHomeDevice();
                JSONObject deviceJsonObj = deviceJsonArr.getJSONObject(i);
                // The key of deviceJsonObj obtained by parsing is a type, and the value of each type has a key value
                // pair map corresponding to the type device.
                JSONObject basicJsonObj = deviceJsonObj.getJSONObject("basic");
                smartHomeDevice.setSn(JsonUtil.getParameter(basicJsonObj, "sn"));
                smartHomeDevice.setBrand(JsonUtil.getParameter(basicJsonObj, "brand"));
                smartHomeDevice.setManufacturer(JsonUtil.getParameter(basicJsonObj, "manufacturer"));
                smartHomeDevice.setProductName(JsonUtil.getParameter(basicJsonObj, "productName"));
                smartHomeDevice.setName(JsonUtil.getParameter(basicJsonObj, "name"));
                smartHomeDevice.setRoomName(JsonUtil.getParameter(basicJsonObj, "roomName"));
                // The stored boolean wins. Entries without it fall back to a "status" string, and
                // only "online" counts as online.
                if (!basicJsonObj.isNull("isOnline")) {
                    smartHomeDevice.setOnline(basicJsonObj.getBoolean("isOnline"));
                } else {
                    smartHomeDevice.setOnline(
                            JsonUtil.getParameter(basicJsonObj, "status").equals("online"));
                }

                // Properties come back only for classes that the plugin product for this brand and
                // productName lists. Cached classes it does not list are dropped. With no matching
                // product, the device's class properties are left as constructed.
                Product smartHomeProduct = PluginManager.getInstance().getSmartHomeProduct(smartHomeDevice.getBrand(),
                        smartHomeDevice.getProductName());
                if (smartHomeProduct != null) {
                    smartHomeDevice.setClassProperties(new HashMap<String, Map<String, String>>());
                    for (Map.Entry<String, DeviceClass> deviceClassEntry : smartHomeProduct.getDeviceClasses()
                            .entrySet()) {
                        JSONObject propertiesJsonObj = JsonUtil.getJobParam(deviceJsonArr.getJSONObject(i),
                                deviceClassEntry.getKey());
                        smartHomeDevice.getClassProperties()
                                .put(deviceClassEntry.getKey(), JsonUtil.jsonToMap(propertiesJsonObj));
                    }
                }
                smartHomeDeviceList.add(smartHomeDevice);
            }
        } catch (JSONException e) {
            Logger.error(CLASS_NAME, "", e);
        }
        return smartHomeDeviceList;
    }

    /**
     * Search for smart home devices in the cache.
     *
     * @param smartSn sn
     * @return Smart home device
     */
    public static SmartHomeDevice getSmartHomeDevice(String smartSn) {
        // Parses the whole cache on every call and matches SN ignoring case; smartSn must not be
        // null, and null is returned when nothing matches.
        List<SmartHomeDevice> smartHomeDeviceList = loadSmartDeviceList();
        for (SmartHomeDevice smartHomeDevice : smartHomeDeviceList) {
            if (smartSn.equalsIgnoreCase(smartHomeDevice.getSn())) {
                return smartHomeDevice;
            }
        }
        return null;
    }

    /**
     * Searches the cached device JSON object by sn.
     *
     * @param smartSn sn
     * @return Device JSON object, or null if not found
     */
    public static JSONObject getDeviceJsonFromCatche(String smartSn) {
        // Returns the raw cached JSON and matches SN case-sensitively, unlike getSmartHomeDevice.
        // jsonStr must not be null. "{}" or any entry without "basic" or "sn" raises a
        // JSONException and gives null.
        String jsonStr = BaseSharedPreferences.getString(FAMILY_SMART_DEVICE_LIST);
        JSONObject deviceJsonObj = null;
        try {
            if (!jsonStr.isEmpty()) {
                JSONArray deviceJsonArr = new JSONArray(jsonStr);
                for (int i = 0; i < deviceJsonArr.length(); ++i) {
                    deviceJsonObj = deviceJsonArr.getJSONObject(i);
                    JSONObject basicJsonObj = deviceJsonObj.getJSONObject("basic");
                    if (smartSn.equals(basicJsonObj.getString("sn"))) {
                        return deviceJsonObj;
                    }
                }
            }
            // Reset because the loop variable still holds the last element it looked at, which did
            // not match.
            deviceJsonObj = null;
        } catch (JSONException e) {
            Logger.error("", "", e);
            deviceJsonObj = null;
        }
        return deviceJsonObj;
    }

    /**
     * Find the device class that defines the given alarm or action.
     *
     * @return Device class
     */
    public static String getDevClassBySn(String alarm, String smartSn) {
        // Looks the product up by manufacturer and product name, whereas loadSmartDeviceList uses
        // brand. The default class is tried first, then each class in map order, and the first
        // name found wins.
        SmartHomeDevice smartHomeDevice = getSmartHomeDevice(smartSn);
        if (smartHomeDevice == null) {
            return "";
        }
        String manufacturer = smartHomeDevice.getManufacturer();
        String producName = smartHomeDevice.getProductName();
        if (StringUtils.isEmpty(manufacturer) || StringUtils.isEmpty(producName)) {
            return "";
        }
        Product product = PluginManager.getInstance().getSmartHomeProductByManu(manufacturer, producName);
        if (product == null) {
            return "";
        }
        String deviceClass = resolveClassName(alarm, product.getDefaultClass());
        if (!StringUtils.isEmpty(deviceClass)) {
            return deviceClass;
        }
        Map<String, DeviceClass> deviceClassList = product.getDeviceClasses();
        for (Map.Entry<String, DeviceClass> entry : deviceClassList.entrySet()) {
            deviceClass = resolveClassName(alarm, entry.getValue());
            if (!StringUtils.isEmpty(deviceClass)) {
                return deviceClass;
            }
        }
        // Reached only when no class matched; it holds the last resolveClassName result, which is
        // "" from the checks above.
        return deviceClass;
    }

    /**
     * Parse the device class name.
     *
     * @param alarm alarm or action name
     * @param deviceClass device class to check
     * @return the class name, or "" if the class does not define it
     */
    private static String resolveClassName(String alarm, DeviceClass deviceClass) {
        // A class matches only if its IFTTT triggers have a non-empty alarm map, even when the
        // name is then found among its actions or plain alarms. The lookup order is trigger
        // alarms, then actions, then class alarms.
        if (deviceClass == null) {
            return "";
        }
        IftttInfo iftttInfo = deviceClass.getIftttInfo();
        if (iftttInfo == null || iftttInfo.getTriggers() == null) {
            return "";
        }
        Map<String, Alarm> iftAlarms = iftttInfo.getTriggers().getAlarms();
        if (iftAlarms == null || iftAlarms.isEmpty()) {
            return "";
        }
        if (iftAlarms.get(alarm) != null) {
            return deviceClass.getName();
        }
        Map<String, Action> actions = deviceClass.getActions();
        if (actions != null && actions.get(alarm) != null) {
            return deviceClass.getName();
        }
        Map<String, Alarm> alarms = deviceClass.getAlarms();
        if (alarms != null && alarms.get(alarm) != null) {
            return deviceClass.getName();
        }
        return "";
    }

    /**
     * An existing entry with the same non-null SN is removed and the new device is appended at the
     * end, so replacing moves it last; a device with a null SN is always appended.
     */
    public static void addDevice(SmartHomeDevice smartHomeDevice) {
        List<SmartHomeDevice> smartHomeDeviceList = loadSmartDeviceList();
        if (!smartHomeDeviceList.isEmpty()) {
            for (SmartHomeDevice device : smartHomeDeviceList) {
                if (device.getSn() != null && smartHomeDevice.getSn() != null && device.getSn()
                        .equals(smartHomeDevice.getSn())) {
                    smartHomeDeviceList.remove(device);
                    // The break follows the remove at once, so the for-each iterator never
                    // advances over the changed list, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        smartHomeDeviceList.add(smartHomeDevice);
        setSmartDeviceCache(smartHomeDeviceList);
    }

    /**
     * The argument is compared with each device's SN, not a MAC field. Only the first match is
     * removed, and the cache is rewritten even when nothing matched. A null argument does nothing.
     */
    public static void deleteDevice(String mac) {
        if (mac != null) {
            List<SmartHomeDevice> smartHomeDeviceList = loadSmartDeviceList();
            for (SmartHomeDevice device : smartHomeDeviceList) {
                if (mac.equals(device.getSn())) {
                    smartHomeDeviceList.remove(device);
                    break;
                }
            }
            setSmartDeviceCache(smartHomeDeviceList);
        }
    }

    /**
     * If nothing matches, or mac is null, the device is simply appended, so this also works as an
     * add; a match is replaced and moved to the end.
     */
    public static void updateDevice(String mac, SmartHomeDevice smartHomeDevice) {
        List<SmartHomeDevice> smartHomeDeviceList = loadSmartDeviceList();
        if (mac != null) {
            for (SmartHomeDevice device : smartHomeDeviceList) {
                if (mac.equals(device.getSn())) {
                    smartHomeDeviceList.remove(device);
                    break;
                }
            }
        }
        smartHomeDeviceList.add(smartHomeDevice);
        setSmartDeviceCache(smartHomeDeviceList);
    }

    /**
     * The explicit Iterator allows every cached device whose SN equals any incoming SN to be
     * removed. All incoming devices are then appended, including duplicates among themselves.
     * smartHomeDevices must not be null.
     */
    public static void addDeviceListToCache(List<SmartHomeDevice> smartHomeDevices) {
        List<SmartHomeDevice> smartHomeDeviceList = loadSmartDeviceList();
        for (Iterator<SmartHomeDevice> itr = smartHomeDeviceList.iterator(); itr.hasNext(); ) {
            SmartHomeDevice device = itr.next();
            for (SmartHomeDevice smartHomeDevice : smartHomeDevices) {
                if (device.getSn() != null && smartHomeDevice != null && device.getSn()
                        .equals(smartHomeDevice.getSn())) {
                    itr.remove();
                    break;
                }
            }
        }
        smartHomeDeviceList.addAll(smartHomeDevices);
        setSmartDeviceCache(smartHomeDeviceList);
    }
}
