/*
 * Builds the JSON packets for commands to a gateway. Each public method first makes the inner
 * command with createCmd (CmdType plus a SequenceId) and adds its fields. pack then wraps it in
 * the head from CommonWrapper.getExTransAppHead, using this class's plug-in name and RPC method,
 * and adds the stored local token when asked. CommonWrapper.getPack then puts the command into the
 * head as Base64 JSON text under "Parameter". Generic commands take their fields from ARG_KEYS by
 * position, while Wi-Fi, guest Wi-Fi, PPPoE and MAC-list commands have their own builders. A
 * failed JSON put is only logged, and the packet is still returned without that field.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GuestWifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEAccount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关命令报文组装
 * <p>
 * Packets for the gateway commands that go to rest/TransmissionOnt (the cloud passes them on to the
 * gateway with the packet's MAC) or straight to the gateway's LAN port. The head carries the
 * cloud token, clientId, MAC and familyID; the command itself, {CmdType, SequenceId, ...}, is the
 * Base64 text of its JSON under "Parameter", as in the other wrappers.
 */
public final class CmdWrapper {
    private static final String TAG = CmdWrapper.class.getName();

    /**
     * Plug-in on the gateway that serves the gateway commands.
     */
    private static final String ONT_PLUGIN_NAME = "plugin_manage_huawei_ont";

    /**
     * RPC method of the gateway commands.
     */
    private static final String ONT_RPC_METHOD = "Post1";

    /**
     * Keys, in order, under which the positional arguments of a command are sent. A command not
     * listed here takes no arguments.
     */
    private static final Map<String, String[]> ARG_KEYS = new HashMap<String, String[]>();

    static {
        // Arguments are matched to keys by position in createPacket. A command type missing from
        // this map gets only CmdType and SequenceId, whatever arguments are passed.
        ARG_KEYS.put("SET_ONT_NAME", new String[] {"Name"});
        ARG_KEYS.put("SET_WIFI_TRANSMITPOWER_LEVEL", new String[] {"TransmitPowerLevel"});
        ARG_KEYS.put("SET_LED_STATUS", new String[] {"LEDStatus"});
        // Example: SET_HG_WIFI_TIMER with ("1", "08:00", "22:00") yields wifiEnable "1",
        // wifiStartTime "08:00" and wifiEndTime "22:00"; swapping arguments at the call site swaps
        // the values sent.
        ARG_KEYS.put("SET_HG_WIFI_TIMER", new String[] {"wifiEnable", "wifiStartTime", "wifiEndTime"});
        ARG_KEYS.put("SET_WLAN_SSID_ENABLE", new String[] {"SSIDIndex"});
        ARG_KEYS.put("SET_WLAN_SSID_DISABLE", new String[] {"SSIDIndex"});
        ARG_KEYS.put("SET_WLAN_WPS_START", new String[] {"SSIDIndex"});
        ARG_KEYS.put("GET_WIFI_INFO", new String[] {"SSIDIndex"});
        ARG_KEYS.put("GET_GUEST_SSID", new String[] {"SSIDIndex"});
        ARG_KEYS.put("GET_WIFI_HIDE", new String[] {"SSIDIndex"});
        ARG_KEYS.put("SET_WIFI_HIDE", new String[] {"SSIDIndex", "HideSSID"});
        ARG_KEYS.put("GET_AP_TRAFFIC_INFO", new String[] {"MAC"});
        ARG_KEYS.put("GET_EXTAP_WIFI_INFO_ALL", new String[] {"MAC"});
        // The AP and attached-device commands take a MAC as their first argument; it goes inside
        // the command, separate from the gateway MAC in the head.
        ARG_KEYS.put("SET_AP_CHANNEL", new String[] {"MAC", "RadioType", "Channel"});
        ARG_KEYS.put("SET_AP_AUTO_CHANNEL", new String[] {"MAC", "RadioType", "Mode"});
        ARG_KEYS.put("SET_ATTCH_PARENTAL_CTRL", new String[] {"MAC", "TemplateName"});
        ARG_KEYS.put("SET_ATTACH_DEVICE_RIGHT", new String[] {"MAC", "InternetAccessRight"});
        ARG_KEYS.put("GET_ATTACH_DEVICE_BANDWIDTH", new String[] {"MAC"});
        ARG_KEYS.put("SET_ATTACH_DEVICE_BANDWIDTH", new String[] {"MAC", "UsBandwidth", "DsBandwidth"});
        ARG_KEYS.put("SET_ATTCH_NAME", new String[] {"MAC", "Name"});
        ARG_KEYS.put("GET_ATTACH_SPEEDUP", new String[] {"MAC"});
        ARG_KEYS.put("SET_ATTACH_SPEEDUP", new String[] {"MAC", "Speedup"});
        ARG_KEYS.put("DEL_PARENTAL_CTRL_TEMPLATE", new String[] {"Name"});
        ARG_KEYS.put("GET_PARENTAL_CTRL_TEMPLATE", new String[] {"Name"});
        ARG_KEYS.put("SET_SYNC_WIFISWITCH_TO_EXTAP", new String[] {"Enable"});
        ARG_KEYS.put("GET_PPPOE_ACCOUNT", new String[] {"WANName"});
        ARG_KEYS.put("PPPOE_DIAG_REQ_BY_WAN", new String[] {"WANName"});
        ARG_KEYS.put("SET_PPPOE_ACTION", new String[] {"WANName", "Action"});
        ARG_KEYS.put("QUERY_WAN_INFO", new String[] {"WANName"});
        ARG_KEYS.put("GET_WLAN_NEIGHBOR", new String[] {"RadioType", "MAC"});
        ARG_KEYS.put("GET_WIFI_ADV", new String[] {"RadioType"});
        // The only four-argument entry. Passing fewer arguments leaves the later keys, such as
        // Mode, out of the command.
        ARG_KEYS.put("HTTP_SPEED_TEST_OVER_TESTSERVER",
                new String[] {"TestURL", "ReportURL", "DownloadURL", "Mode"});
    }

    private CmdWrapper() {

    }

    /**
     * Gateway command relayed by the cloud (rest/TransmissionOnt).
     *
     * @param cmdType CmdType of the command
     * @param devId gateway MAC
     * @param args the command's arguments, in the order of its keys
     * @return JSONObject
     */
    public static JSONObject getGetCommond(String cmdType, String devId, String... args) {
        // Never adds the local token, so the packet carries only the cloud token and clientId from
        // the head.
        return createPacket(cmdType, devId, false, args);
    }

    /**
     * Gateway command, as {@link #getGetCommond}; used by the newer commands and by the
     * cloud-side transmission path.
     *
     * @param cmdType CmdType of the command
     * @param devId gateway MAC
     * @param args the command's arguments, in the order of its keys
     * @return JSONObject
     */
    public static JSONObject getCommond(String cmdType, String devId, String... args) {
        // Builds the same packet as getGetCommond for the same arguments: the same createPacket
        // call with no local token.
        return createPacket(cmdType, devId, false, args);
    }

    /**
     * Gateway command that needs the local login: the packet also carries the local token
     * ("Token") the gateway gave at login, so it can go straight to the gateway's LAN port too.
     *
     * @param cmdType CmdType of the command
     * @param devId gateway MAC
     * @param args the command's arguments, in the order of its keys
     * @return JSONObject
     */
    public static JSONObject getCommondOnt(String cmdType, String devId, String... args) {
        // withLocalToken true makes pack read "local_token" from stored preferences at call time,
        // so the local login must have stored it before this is called.
        return createPacket(cmdType, devId, true, args);
    }

    /**
     * 设置WiFi报文 (relayed by the cloud). With encrypt the password goes as "PWD", encrypted with
     * the gateway key; without it as plain "PLAINPWD".
     *
     * @param devId gateway MAC
     * @param ssidIndex SSID index
     * @param password plain password
     * @param wifiInfo Wi-Fi settings
     * @param encrypt whether the gateway expects the password encrypted
     * @return JSONObject
     */
    public static JSONObject setWifiPacket(String devId, int ssidIndex, String password, WifiInfo wifiInfo,
            boolean encrypt) {
        String pwd = password;
        // Only a non-null, non-empty password is encrypted. A null or "" password goes on as is,
        // so with encrypt true the gateway receives an empty PWD.
        if (encrypt && pwd != null && !pwd.isEmpty()) {
            // The key is derived anew on each call from the stored admin password of the last
            // local login, so a later login with another password changes the result.
            pwd = SecurityUtils.encryptONT(pwd, getOntWifiKey());
        }
        // encrypt also picks the key name: true sends the password under PWD, false under
        // PLAINPWD.
        return createWifiPacket(devId, ssidIndex, pwd, wifiInfo, encrypt);
    }

    /**
     * 设置WiFi报文 (local login): the caller has already encrypted the password when encrypted is
     * true.
     *
     * @param devId gateway MAC
     * @param ssidIndex SSID index
     * @param password password as it is to be sent
     * @param wifiInfo Wi-Fi settings
     * @param encrypted whether password is encrypted ("PWD") or plain ("PLAINPWD")
     * @return JSONObject
     */
    public static JSONObject setWifiPacketNearWay(String devId, int ssidIndex, String password, WifiInfo wifiInfo,
            boolean encrypted) {
        // No encryption happens here. The password goes out exactly as given, under PWD when
        // encrypted is true and PLAINPWD otherwise.
        return createWifiPacket(devId, ssidIndex, password, wifiInfo, encrypted);
    }

    /**
     * 设置访客WiFi报文 (relayed by the cloud): plain password.
     *
     * @param devId gateway MAC
     * @param ssidIndex SSID index
     * @param password plain password
     * @param info guest Wi-Fi settings
     * @return JSONObject
     */
    public static JSONObject setGuestWifiPacket(String devId, int ssidIndex, String password, GuestWifiInfo info) {
        // The cloud-relayed guest Wi-Fi path always uses the plain-password key and has no
        // encryption step.
        return createGuestWifiPacket(devId, ssidIndex, "PLAINPWD", password, info);
    }

    /**
     * 设置访客WiFi报文 (local login): password as the caller prepared it, under "PWD".
     *
     * @param devId gateway MAC
     * @param ssidIndex SSID index
     * @param password password as it is to be sent
     * @param info guest Wi-Fi settings
     * @return JSONObject
     */
    public static JSONObject setGuestWifiPacketNearWay(String devId, int ssidIndex, String password,
            GuestWifiInfo info) {
        // Only the key differs from setGuestWifiPacket. The password is sent as given, so any
        // encryption is up to the caller.
        return createGuestWifiPacket(devId, ssidIndex, "PWD", password, info);
    }

    /**
     * 查询局域网设备名称
     *
     * @param devId gateway MAC
     * @param macList MACs of the LAN devices
     * @return JSONObject
     */
    public static JSONObject getAttchName(String devId, List<String> macList) {
        // The MACs go as a JSON array under MACList rather than through ARG_KEYS, which only pairs
        // string arguments with keys.
        JSONObject cmd = createCmd("GET_ATTCH_NAME");
        putMacList(cmd, macList);
        return pack(devId, cmd, false);
    }

    /**
     * 批量查询局域网设备流量
     *
     * @param devId gateway MAC
     * @param macList MACs of the LAN devices
     * @return JSONObject
     */
    public static JSONObject getStaTraffic(String devId, List<String> macList) {
        JSONObject cmd = createCmd("GET_STA_TRAFFIC");
        putMacList(cmd, macList);
        return pack(devId, cmd, false);
    }

    /**
     * 设置PPPoE帐号
     *
     * @param devId gateway MAC
     * @param account PPPoE account
     * @param password password as it is to be sent
     * @return JSONObject
     */
    public static JSONObject createSetPPPoEAccountPacket(String devId, PPPoEAccount account, String password) {
        JSONObject cmd = createCmd("SET_PPPOE_ACCOUNT");
        try {
            // account must not be null, since its getters are called directly; only a null dial
            // mode is turned into "".
            cmd.put("WANName", account.getWanName());
            cmd.put("Account", account.getAccount());
            cmd.put("Password", password);
            cmd.put("DialMode", account.getDialMode() == null ? "" : account.getDialMode().getName());
            // Numbers are sent as text, so an idle time of 300 goes as "300".
            cmd.put("IdleTime", String.valueOf(account.getIdleTime()));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // Unlike the Wi-Fi builders, this one adds the stored local token to the head.
        return pack(devId, cmd, true);
    }

    /**
     * Fills the command from ARG_KEYS and stops at whichever of keys or args is shorter: extra
     * arguments are dropped and missing ones leave their keys out. An unknown command type or a
     * null args array adds no fields.
     */
    private static JSONObject createPacket(String cmdType, String devId, boolean withLocalToken, String... args) {
        JSONObject cmd = createCmd(cmdType);
        String[] keys = ARG_KEYS.get(cmdType);
        if (keys != null && args != null) {
            try {
                // Example: SET_AP_CHANNEL with args ("mac1", "2.4G") runs twice, putting MAC and
                // RadioType and leaving Channel out.
                for (int i = 0; i < keys.length && i < args.length; i++) {
                    cmd.put(keys[i], args[i]);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
        }
        return pack(devId, cmd, withLocalToken);
    }

    /**
     * wifiInfo must not be null, since its getters are called directly. Flags are encoded two
     * ways: Enable as "1" or "0", while SSIDAdvertisementEnabled and AutoChannelEnable are "TRUE"
     * or "FALSE".
     */
    private static JSONObject createWifiPacket(String devId, int ssidIndex, String password, WifiInfo wifiInfo,
            boolean encrypted) {
        JSONObject cmd = createCmd("SET_WIFI_INFO");
        try {
            cmd.put("SSIDIndex", String.valueOf(ssidIndex));
            cmd.put("SSID", wifiInfo.getSsid());
            // A null password becomes "", so the password key is always present.
            cmd.put(encrypted ? "PWD" : "PLAINPWD", password == null ? "" : password);
            cmd.put("ENCRYPT", wifiInfo.getEncrypt() == null ? "" : wifiInfo.getEncrypt().getIndex());
            // The cast drops any fractional part before formatting, so 75.9 is sent as "75".
            cmd.put("PowerLevel", String.valueOf((int) wifiInfo.getPowerLevel()));
            cmd.put("Channel", String.valueOf(wifiInfo.getChannel()));
            cmd.put("Enable", wifiInfo.isEnable() ? "1" : "0");
            cmd.put("SSIDAdvertisementEnabled", wifiInfo.isSsidAdvertisementEnabled() ? "TRUE" : "FALSE");
            cmd.put("Standard", wifiInfo.getStandard());
            cmd.put("AutoChannelEnable", wifiInfo.isAutoChannelEnable() ? "TRUE" : "FALSE");
            cmd.put("FrequencyWidth", wifiInfo.getFrequencyWidth());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // Never adds the local token, even when reached from setWifiPacketNearWay.
        return pack(devId, cmd, false);
    }

    private static JSONObject createGuestWifiPacket(String devId, int ssidIndex, String pwdKey, String password,
            GuestWifiInfo info) {
        // pwdKey is PLAINPWD or PWD, as chosen by the public caller. Enable is sent as "1" or "0"
        // and Duration as text.
        JSONObject cmd = createCmd("SET_GUEST_SSID");
        try {
            cmd.put("SSIDIndex", String.valueOf(ssidIndex));
            cmd.put("SSID", info.getSsid());
            cmd.put(pwdKey, password == null ? "" : password);
            cmd.put("ENCRYPT", info.getEncrypt() == null ? "" : info.getEncrypt().getIndex());
            cmd.put("Enable", info.isEnabled() ? "1" : "0");
            cmd.put("Duration", String.valueOf(info.getDuration()));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return pack(devId, cmd, false);
    }

    /**
     * A null list gives an empty MACList array, so the key is always sent. Entries are copied in
     * order, duplicates included.
     */
    private static void putMacList(JSONObject cmd, List<String> macList) {
        JSONArray macs = new JSONArray();
        if (macList != null) {
            for (String mac : macList) {
                macs.put(mac);
            }
        }
        try {
            cmd.put("MACList", macs);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * Every command starts with CmdType and a SequenceId taken from SecurityUtils when the command
     * is built.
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
     * The head comes from CommonWrapper with the stored cloud token, clientId, gateway MAC and
     * family id. The local token is read from storage on each call and never kept here.
     */
    private static JSONObject pack(String devId, JSONObject cmd, boolean withLocalToken) {
        JSONObject json = CommonWrapper.getExTransAppHead(devId, ONT_PLUGIN_NAME, ONT_RPC_METHOD);
        if (withLocalToken) {
            try {
                json.put("Token", BaseSharedPreferences.getString("local_token"));
            } catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
        }
        // getPack Base64-encodes the command's JSON text into the head and returns that same head
        // object.
        return CommonWrapper.getPack(json, cmd);
    }

    /**
     * Key of the Wi-Fi passwords, from the gateway admin password of the last local login.
     */
    private static String getOntWifiKey() {
        // Three digests in a row, recomputed on every call from the stored LOCAL_USER_PWD: MD5 of
        // the password, then SHA-256 of that, then MD5 of the result.
        return SecurityUtils.getMD5(SecurityUtils.encryptionSHA256(SecurityUtils.getMD5(BaseSharedPreferences
                .getString("LOCAL_USER_PWD"))));
    }
}
