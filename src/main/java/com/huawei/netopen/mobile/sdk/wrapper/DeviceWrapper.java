/*
 * Builds smart-home command packets for the driver plug-in on the gateway. getCommond looks up the
 * CmdType's argument keys in ARG_KEYS and pairs them in order with the positional arguments.
 * Arguments whose key is in JSON_KEYS are parsed by toJsonValue into JSON values. createCmd stamps
 * each command with CmdType and a fresh SequenceId, and pack adds the driver plug-in head. Both
 * tables are filled once when the class loads and are only read afterwards. The WPS packet is the
 * exception: CmdWrapper builds it as a gateway command.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionParam;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 智能设备命令报文组装
 * <p>
 * Packets for the smart-home commands that the cloud relays through rest/deviceChannel to the
 * gateway plug-in com.huawei.smarthome.kernel.driver (RpcMethod SetPlug-inParameterValues). The
 * head carries token, clientId, MAC and familyID; the command {CmdType, SequenceId, ...} is the
 * Base64 text of its JSON under "Parameter", as in the scene and application packets.
 */
public final class DeviceWrapper {
    private static final String TAG = DeviceWrapper.class.getName();

    private static final String PLUGIN_NAME = "com.huawei.smarthome.kernel.driver";

    private static final String RPC_METHOD = "SetPlug-inParameterValues";

    /**
     * Keys, in order, under which the positional arguments of a command are sent. A command not
     * listed here takes no arguments.
     */
    private static final Map<String, String[]> ARG_KEYS = new HashMap<String, String[]>();

    /**
     * Keys whose argument is JSON text; it is sent as the JSON value it holds.
     */
    private static final Set<String> JSON_KEYS = new HashSet<String>();

    static {
        // The array order is the order in which callers pass their arguments. For example,
        // updateRoom takes the old name first and the new name second.
        ARG_KEYS.put("deviceManager.addRoom", new String[] {"name"});
        ARG_KEYS.put("deviceManager.deleteRoom", new String[] {"name"});
        ARG_KEYS.put("deviceManager.updateRoom", new String[] {"name", "newName"});
        ARG_KEYS.put("deviceManager.addDevice", new String[] {"roomId", "sn", "name", "parentNode"});
        ARG_KEYS.put("deviceManager.deleteDevice", new String[] {"sn"});
        ARG_KEYS.put("deviceManager.updateDevice", new String[] {"roomId", "sn", "name"});
        ARG_KEYS.put("deviceManager.getDeviceBySnList", new String[] {"snList"});
        ARG_KEYS.put("deviceManager.getDeviceByClass", new String[] {"deviceClass"});
        ARG_KEYS.put("deviceManager.getDeviceByClasses", new String[] {"deviceClasses"});
        ARG_KEYS.put("deviceManager.doAction", new String[] {"sn", "deviceClass", "action", "parameter"});
        ARG_KEYS.put("deviceManager.doConfig", new String[] {"manufacturer", "brand", "action", "config"});
        ARG_KEYS.put("applicationManager.doAction", new String[] {"applicationName", "serviceName", "action",
            "parameter"});
        ARG_KEYS.put("webcamDeviceService.savePassword", new String[] {"sn", "password"});
        // Unlike the other commands that take a serial number, this one takes parameter first, so
        // callers pass the PTZ JSON before sn.
        ARG_KEYS.put("webcamDeviceService.handlePTZrequest", new String[] {"parameter", "sn"});
        // A key in this set is parsed in every command that uses it; parameter, for example, is
        // parsed in both doAction commands and in handlePTZrequest.
        JSON_KEYS.add("snList");
        JSON_KEYS.add("deviceClasses");
        JSON_KEYS.add("parameter");
        JSON_KEYS.add("config");
    }

    private DeviceWrapper() {
    }

    /**
     * Smart-home command relayed to the gateway.
     *
     * @param cmdType CmdType of the command
     * @param deviceId gateway MAC
     * @param args the command's arguments, in the order of its keys
     * @return JSONObject
     */
    public static JSONObject getCommond(String cmdType, String deviceId, String... args) {
        JSONObject cmd = createCmd(cmdType);
        // A CmdType missing from ARG_KEYS yields a command with only CmdType and SequenceId, and
        // its arguments are ignored.
        String[] keys = ARG_KEYS.get(cmdType);
        if (keys != null && args != null) {
            try {
                // Extra arguments beyond the key count are dropped, and missing ones leave their
                // keys out. For example, updateRoom with one argument sends only name.
                for (int i = 0; i < keys.length && i < args.length; i++) {
                    // A null argument for a plain key leaves that key out, because JSONObject.put
                    // removes the mapping for a null value. A null argument for a JSON key becomes
                    // an empty object.
                    cmd.put(keys[i], JSON_KEYS.contains(keys[i]) ? toJsonValue(args[i]) : args[i]);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
        }
        return pack(deviceId, cmd);
    }

    /**
     * Starts WPS on the gateway's first SSID, so that Wi-Fi devices can join while inclusion is
     * open (a gateway command for rest/TransmissionOnt).
     *
     * @param deviceId gateway MAC
     * @return JSONObject
     */
    public static JSONObject createEnableWPSPacket(String deviceId) {
        // Goes through CmdWrapper, not pack, so this packet does not carry the driver plug-in head
        // that the other packets here use.
        return CmdWrapper.getGetCommond("SET_WLAN_WPS_START", deviceId, "1");
    }

    /**
     * Opens device inclusion on the gateway for timeout seconds, for the given product.
     *
     * @param deviceId gateway MAC
     * @param timeout seconds the inclusion stays open
     * @param manufacturer manufacturer of the product to include
     * @param brand brand of the product to include
     * @param productName name of the product to include
     * @return JSONObject
     */
    public static JSONObject createEnableIncludePacket(String deviceId, int timeout, String manufacturer,
            String brand, String productName) {
        JSONObject cmd = createCmd("deviceManager.openNetworkSwitch");
        try {
            // timeout is sent as a JSON number, while the product fields are sent as strings.
            cmd.put("timeout", timeout);
            cmd.put("manufacturer", manufacturer);
            cmd.put("brand", brand);
            cmd.put("productName", productName);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return pack(deviceId, cmd);
    }

    /**
     * Action on one smart device, as deviceManager.doAction.
     *
     * @param deviceId gateway MAC
     * @param param the device, its class, the action and the action's JSON parameters
     * @return JSONObject
     */
    public static JSONObject createDeviceTransminssionPacket(String deviceId, DeviceDoActionParam param) {
        // The action's parameters are JSON text and are parsed into a JSON value, because
        // parameter is in JSON_KEYS.
        return getCommond("deviceManager.doAction", deviceId, param.getSn(), param.getDeviceClass(),
                param.getAction(), param.getParameters());
    }

    /**
     * JSON text as its JSON value; empty text as an empty object, other text as it is.
     */
    private static Object toJsonValue(String text) {
        // Null or blank text becomes an empty object, so a JSON key with no content still sends
        // {}.
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            // Examples: "[1,2]" returns a JSONArray, and "{\"a\":1}" returns a JSONObject. "42"
            // parses to a number, which is neither type, so the text "42" is returned as a string.
            // Malformed text such as "{a" is logged and returned unchanged.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return text;
    }

    /**
     * Shared start of every command in this class; each call draws its own SequenceId.
     */
    private static JSONObject createCmd(String cmdType) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("CmdType", cmdType);
            cmd.put("SequenceId", SecurityUtils.getSequenceId());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return cmd;
    }

    /**
     * Every packet built here, apart from the WPS one, ends here with the driver plug-in name and
     * SetPlug-inParameterValues in its head.
     */
    private static JSONObject pack(String deviceId, JSONObject cmd) {
        return CommonWrapper.getPack(CommonWrapper.getExTransAppHead(deviceId, PLUGIN_NAME, RPC_METHOD), cmd);
    }
}
