/*
 * Stand-in for the home gateway (ONT and its kernel plug-in), for tests and the runner: not the
 * product's firmware. Holds the gateway's settings in memory and answers its commands.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The gateway's state and command handling. A command is the JSON the SDK sends, already
 * flattened (the Base64 "Parameter" merged in); {@link #execute(JsonObject)} returns the reply JSON
 * ("Status" "0" on success, else "FailReason"), which the server wraps as {"return_Parameter": ..}.
 * MACs are kept as the gateway writes them: 12 upper-case hex digits, no colons.
 */
public class GatewayState {

    /** Wi-Fi SSID, as GET_WIFI_INFO answers it. */
    static final class Wifi {
        String ssid;
        String password = "";
        boolean encryptedPwd;
        String encrypt = "3";
        boolean enable = true;
        boolean serviceEnable = true;
        boolean hidden;
        int channel = 6;
        int powerLevel = 100;
        String standard = "802.11b/g/n";
        boolean autoChannel = true;
        String frequencyWidth = "Auto20M40M";
    }

    /** Guest Wi-Fi, as GET_GUEST_SSID answers it. */
    static final class GuestWifi {
        int ssidIndex = 2;
        String ssid = "Guest";
        String password = "";
        boolean encryptedPwd;
        String encrypt = "0";
        boolean enable;
        int duration;
        long enabledAt;
    }

    /** A device on the gateway's LAN. */
    static final class LanDevice {
        String name;
        String mac;
        String ip;
        String iface;
        boolean speedup;
        int power = 60;
        boolean online = true;
        String apMac = "";
        int upSpeed = 10;
        int downSpeed = 100;
        int upLimit;
        int downLimit;
        String templateName = "";
        long sendKB = 1024;
        long recvKB = 8192;
    }

    /** A WAN connection. */
    static final class Wan {
        int index;
        String name;
        String account = "";
        String password = "";
        String dialMode = "AlwaysOn";
        int idleTime;
        boolean dialing = true;
    }

    /** An access point of the mesh. */
    static final class AccessPoint {
        String mac;
        String sn;
        String channel24 = "6";
        String channel5 = "149";
        boolean auto24 = true;
        boolean auto5 = true;
    }

    private final String mac;
    private final String sn;
    /**
     * Every uptime and online time below is measured from the moment this object was built, not
     * from a device start.
     */
    private final long bootTime = System.currentTimeMillis();
    private String challengeCode = randomHex(16);
    private String adminAccount;
    private String adminPassword;
    private final Set<String> tokens = new LinkedHashSet<>();
    private String name = "HomeGateway";
    private String ledStatus = "ON";
    private boolean wifiTimerEnable;
    private String wifiStartTime = "22:00";
    private String wifiEndTime = "07:00";
    private String transmitPowerLevel = "100";
    private String syncWifiSwitch = "1";
    private final Map<Integer, Wifi> wifis = new LinkedHashMap<>();
    private final GuestWifi guest = new GuestWifi();
    private final Map<String, LanDevice> lanDevices = new LinkedHashMap<>();
    private final Map<String, String> blackList = new LinkedHashMap<>();
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    private final Map<String, Wan> wans = new LinkedHashMap<>();
    private final Map<String, AccessPoint> aps = new LinkedHashMap<>();
    private final Map<String, JsonArray> checkTasks = new LinkedHashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final SmartHome smartHome = new SmartHome();
    private final HomeStorage homeStorage = new HomeStorage();
    private final Map<String, String> features = new LinkedHashMap<>();

    /**
     * A gateway with this MAC and serial number whose admin account is the given one.
     *
     * @param mac MAC, with or without colons
     * @param sn serial number
     * @param adminAccount admin account of the local login
     * @param adminPassword admin password of the local login
     */
    public GatewayState(String mac, String sn, String adminAccount, String adminPassword) {
        this.mac = formatMac(mac);
        this.sn = sn;
        this.adminAccount = adminAccount;
        this.adminPassword = adminPassword;
        reset();
        features.put("SUPPORT_SPEC", "HUAWEI");
        features.put("SUPPORT_PLUGIN_IMPLEMENT_SERVICE", "true");
    }

    /** Factory settings, keeping identity and admin account. */
    private void reset() {
        wifis.clear();
        Wifi w1 = new Wifi();
        w1.ssid = "Home-" + mac.substring(8);
        w1.password = "12345678";
        wifis.put(1, w1);
        Wifi w5 = new Wifi();
        w5.ssid = "Home-" + mac.substring(8) + "-5G";
        w5.password = "12345678";
        w5.channel = 149;
        w5.standard = "802.11a/n/ac";
        w5.frequencyWidth = "Auto20M40M80M";
        wifis.put(5, w5);
        lanDevices.clear();
        blackList.clear();
        templates.clear();
        wans.clear();
        aps.clear();
        Wan internet = new Wan();
        internet.index = 1;
        internet.name = "1_INTERNET_R_VID_41";
        wans.put(internet.name, internet);
        Wan voip = new Wan();
        voip.index = 2;
        voip.name = "2_VOIP_R_VID_42";
        voip.dialing = false;
        wans.put(voip.name, voip);
    }

    // ------------------------------------------------------------------ test set-up and checks

    /** Adds a LAN device; iface "LAN1".."LAN4" or "SSID1".."SSID8". */
    public synchronized void addLanDevice(String name, String mac, String ip, String iface) {
        LanDevice device = new LanDevice();
        device.name = name;
        device.mac = formatMac(mac);
        device.ip = ip;
        device.iface = iface;
        lanDevices.put(device.mac, device);
    }

    /** Adds an access point of the mesh. */
    public synchronized void addAccessPoint(String mac, String sn) {
        AccessPoint ap = new AccessPoint();
        ap.mac = formatMac(mac);
        ap.sn = sn;
        aps.put(ap.mac, ap);
    }

    public String getMac() {
        return mac;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getAdminPassword() {
        return adminPassword;
    }

    public synchronized String getChallengeCode() {
        return challengeCode;
    }

    /** SSID of the Wi-Fi with this index, or null. */
    public synchronized String getSsid(int ssidIndex) {
        Wifi wifi = wifis.get(ssidIndex);
        return wifi == null ? null : wifi.ssid;
    }

    /** MACs on the black list. */
    public synchronized Set<String> getBlackList() {
        return new LinkedHashSet<>(blackList.keySet());
    }

    /** Sets a feature the platform reports for the gateway (device-features); null removes it. */
    public synchronized void setFeature(String name, String value) {
        if (value == null) {
            features.remove(name);
        } else {
            features.put(name, value);
        }
    }

    /**
     * The named features as the platform's device-features query answers them:
     * {name: {featureName, featureValue, hasFeature}}; a feature the gateway lacks has
     * hasFeature false.
     */
    public synchronized JsonObject getFeatures(List<String> names) {
        JsonObject result = new JsonObject();
        for (String name : names) {
            JsonObject feature = new JsonObject();
            String value = features.get(name);
            feature.addProperty("featureName", name);
            feature.addProperty("featureValue", value == null ? "" : value);
            feature.addProperty("hasFeature", value != null && !"false".equalsIgnoreCase(value));
            result.add(name, feature);
        }
        return result;
    }

    /**
     * Adds a smart device on the gateway, in a room ("" = not yet in a room, as a device found
     * during inclusion).
     *
     * @param deviceClass its class, e.g. "smartPlug"; properties are that class's values
     */
    public synchronized void addSmartDevice(String sn, String name, String manufacturer, String brand,
            String productName, String deviceClass, JsonObject properties, String room) {
        if (room != null && !room.isEmpty() && !smartHome.rooms().contains(room)) {
            JsonObject cmd = new JsonObject();
            cmd.addProperty("name", room);
            smartHome.run("deviceManager.addRoom", cmd);
        }
        smartHome.add(smartHome.newDevice(sn, name, manufacturer, brand, productName, deviceClass, properties), room);
    }

    /** A smart device that joins (without a room) once the app opens inclusion. */
    public synchronized void addDeviceToInclude(String sn, String name, String manufacturer, String brand,
            String productName, String deviceClass, JsonObject properties) {
        smartHome.addWaiting(smartHome.newDevice(sn, name, manufacturer, brand, productName, deviceClass, properties));
    }

    /** A copy of the properties of a smart device's class, or null. */
    public synchronized JsonObject getSmartDeviceProperties(String sn, String deviceClass) {
        SmartHome.Device device = smartHome.device(sn);
        JsonObject properties = device == null ? null : device.classes.get(deviceClass);
        return properties == null ? null : properties.deepCopy();
    }

    /** Actions done on a smart device so far ("class.action"), or an empty list. */
    public synchronized List<String> getSmartDeviceActions(String sn) {
        SmartHome.Device device = smartHome.device(sn);
        return device == null ? new ArrayList<String>() : new ArrayList<>(device.actions);
    }

    /** Room names, in order. */
    public synchronized List<String> getRooms() {
        return smartHome.rooms();
    }

    /** Whether the app has opened device inclusion. */
    public synchronized boolean isIncludeOpen() {
        return smartHome.isIncludeOpen();
    }

    /** The storage devices plugged into the gateway (homeStorageService.*). */
    public HomeStorage getHomeStorage() {
        return homeStorage;
    }

    /** CmdTypes received so far, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    // ------------------------------------------------------------------ commands

    /**
     * Runs one command.
     *
     * @param cmd the flattened command
     * @return the reply JSON
     */
    public synchronized JsonObject execute(JsonObject cmd) {
        String type = str(cmd, "CmdType");
        commands.add(type);
        return run(type, cmd).json;
    }

    private Reply run(String type, JsonObject cmd) {
        switch (type) {
            // ---- local (LAN) commands
            case "BIND_SEARCH":
                return bindSearch();
            case "CHECK_PASSWD_PARAM":
                return checkPassword(cmd);
            case "MODIFY_PASSWD":
                if (!adminPassword.equals(str(cmd, "OldPassword"))) {
                    return fail("LOCAL_AUTH_FAIL");
                }
                adminPassword = str(cmd, "NewPassword");
                tokens.clear();
                return ok();
            case "gatewayManager.getOntSecurityCode":
                return ok().put("SecurityCode", sn.length() > 6 ? sn.substring(sn.length() - 6) : sn);
            case "QUERY_SYSTEM_INFO":
                if (!tokens.contains(str(cmd, "Token"))) {
                    return fail("LOCAL_AUTH_FAIL");
                }
                return systemInfo();
            // ---- status and maintenance
            case "GET_HG_SYSTEM_INFO":
                return systemInfo();
            case "GET_ONT_NAME":
                return ok().put("Name", name);
            case "SET_ONT_NAME":
                name = str(cmd, "Name");
                return ok();
            case "GET_TIME_DURATION": {
                // All three durations are the same time since this object was built. A real
                // gateway counts its PPPoE and PON link times separately from the system uptime.
                long up = (System.currentTimeMillis() - bootTime) / 1000;
                return ok().put("SYSDuration", up).put("PPPoEDuration", up).put("PONDuration", up);
            }
            // The CPU, memory, PON traffic, speed and optical readings from here down are fixed
            // values. A real gateway reports measured ones.
            case "QUERY_CPU_INFO":
                return ok().put("Percent", "12");
            case "QUERY_MEM_INFO":
                return ok().put("Percent", "35");
            case "GET_PON_TRAFFIC":
                return ok().put("Traffic", "102400/1048576");
            case "GET_ONT_INTERNET_SPEED":
                return ok().put("UpSpeed", 2048).put("DownSpeed", 20480);
            case "GET_PONINFORM_REQ":
                return ok().put("Temperature", "45").put("Vottage", "3300").put("Current", "12")
                        .put("TXPower", "2.1").put("RXPower", "-18.5");
            case "GET_SERVICE":
                return ok().put("LEDStatus", ledStatus).put("wifiEnable", wifiTimerEnable ? "1" : "0")
                        .put("wifiStartTime", wifiStartTime).put("wifiEndTime", wifiEndTime);
            case "SET_LED_STATUS":
                ledStatus = str(cmd, "LEDStatus");
                return ok();
            // Nothing restarts here. Only the login tokens are dropped, while settings and
            // bootTime stay, so uptime keeps counting across a reboot, unlike on a real device.
            case "HG_COMMAND_REBOOT":
                tokens.clear();
                return ok();
            case "HG_LOCAL_RECOVERY":
                // reset rebuilds only the Wi-Fi, LAN devices, black list, templates, WANs and
                // access points. Name, LED, Wi-Fi timer, guest Wi-Fi, smart-home and storage data
                // are left as they are, unlike a real factory reset, which restores all settings.
                reset();
                tokens.clear();
                return ok();
            // ---- Wi-Fi
            case "GET_WIFI_INFO":
                return wifiInfo(cmd);
            case "SET_WIFI_INFO":
                return setWifiInfo(cmd);
            case "SET_WLAN_SSID_ENABLE":
            case "SET_WLAN_SSID_DISABLE": {
                Wifi wifi = wifis.get(intOf(cmd, "SSIDIndex", 1));
                if (wifi == null) {
                    return fail("SSID_NOT_EXIST");
                }
                wifi.enable = "SET_WLAN_SSID_ENABLE".equals(type);
                return ok();
            }
            case "SET_HG_WIFI_TIMER":
                wifiTimerEnable = "1".equals(str(cmd, "wifiEnable"));
                wifiStartTime = str(cmd, "wifiStartTime");
                wifiEndTime = str(cmd, "wifiEndTime");
                return ok();
            case "GET_WIFI_TRANSMITPOWER_LEVEL":
                return ok().put("TransmitPowerLevel", transmitPowerLevel);
            case "SET_WIFI_TRANSMITPOWER_LEVEL":
                transmitPowerLevel = str(cmd, "TransmitPowerLevel");
                return ok();
            case "GET_WIFI_HIDE": {
                Wifi wifi = wifis.get(intOf(cmd, "SSIDIndex", 1));
                return wifi == null ? fail("SSID_NOT_EXIST") : ok().put("HideSSID", wifi.hidden ? "1" : "0");
            }
            case "SET_WIFI_HIDE": {
                Wifi wifi = wifis.get(intOf(cmd, "SSIDIndex", 1));
                if (wifi == null) {
                    return fail("SSID_NOT_EXIST");
                }
                wifi.hidden = "1".equals(str(cmd, "HideSSID"));
                return ok();
            }
            // Both commands answer success without doing anything, where a real gateway would
            // start WPS pairing or a channel scan.
            case "SET_WLAN_WPS_START":
            case "TRIGGER_WHOLE_NET_WIFI_CHANNEL_AUTO_SELECT":
                return ok();
            case "GET_WIFI_ADV": {
                Wifi wifi = wifis.get("5G".equals(str(cmd, "RadioType")) ? 5 : 1);
                return ok().put("FrequencyWidth", wifi.frequencyWidth);
            }
            case "GET_SYNC_WIFISWITCH_TO_EXTAP":
                return ok().put("Enable", syncWifiSwitch);
            case "SET_SYNC_WIFISWITCH_TO_EXTAP":
                syncWifiSwitch = str(cmd, "Enable");
                return ok();
            case "GET_GUEST_SSID":
                return guestWifiInfo();
            case "SET_GUEST_SSID":
                return setGuestWifi(cmd);
            // ---- LAN devices
            case "GET_LAN_NET_INFO_EX":
                return ok().put("Info", lanInfo(false)).put("Num", String.valueOf(lanDevices.size()));
            case "GET_LAN_NET_INFO_EX2":
                return ok().put("AttachDevInfo", lanInfo(true)).put("Num", String.valueOf(lanDevices.size()));
            case "GET_WLAN_ATTACH_INFO":
                return wlanAttachInfo();
            case "GET_ATTCH_NAME": {
                JsonArray names = new JsonArray();
                for (String m : macList(cmd)) {
                    LanDevice device = lanDevices.get(m);
                    if (device != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("MAC", device.mac);
                        item.addProperty("Name", device.name);
                        names.add(item);
                    }
                }
                return ok().put("NameList", names);
            }
            case "SET_ATTCH_NAME": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                device.name = str(cmd, "Name");
                return ok();
            }
            case "GET_STA_TRAFFIC": {
                StringBuilder sb = new StringBuilder();
                for (String m : macList(cmd)) {
                    LanDevice device = lanDevices.get(m);
                    if (device != null) {
                        append(sb, device.mac + ":" + device.sendKB + ":" + device.recvKB + ":" + device.upSpeed + ":"
                                + device.downSpeed);
                    }
                }
                return ok().put("TrafficList", sb.toString());
            }
            case "GET_ATTACH_DEVICE_RIGHT": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : blackList.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("DeviceName", e.getValue());
                    item.addProperty("MAC", e.getKey());
                    list.add(item);
                }
                return ok().put("BlackList", list);
            }
            case "SET_ATTACH_DEVICE_RIGHT": {
                String m = formatMac(str(cmd, "MAC"));
                if ("OFF".equals(str(cmd, "InternetAccessRight"))) {
                    LanDevice device = lanDevices.get(m);
                    blackList.put(m, device == null ? "" : device.name);
                } else {
                    blackList.remove(m);
                }
                return ok();
            }
            case "GET_ATTACH_DEVICE_BANDWIDTH": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                return device == null ? fail("DEVICE_NOT_EXIST")
                        : ok().put("UsBandwidth", String.valueOf(device.upLimit))
                                .put("DsBandwidth", String.valueOf(device.downLimit));
            }
            case "SET_ATTACH_DEVICE_BANDWIDTH": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                device.upLimit = intOf(cmd, "UsBandwidth", 0);
                device.downLimit = intOf(cmd, "DsBandwidth", 0);
                return ok();
            }
            case "GET_ATTACH_SPEEDUP": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                return device == null ? fail("DEVICE_NOT_EXIST") : ok().put("Speedup", device.speedup ? "ON" : "OFF");
            }
            case "SET_ATTACH_SPEEDUP": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                device.speedup = "ON".equals(str(cmd, "Speedup"));
                return ok();
            }
            case "GET_SUSPECTED_RUBBING_DEVICE":
                return ok().put("List", new JsonArray());
            // ---- parental control
            case "GET_PARENTAL_CTRL_TEMPLATES_LIST": {
                JsonArray names = new JsonArray();
                for (String t : templates.keySet()) {
                    names.add(t);
                }
                return ok().put("Name", names);
            }
            case "GET_PARENTAL_CTRL_TEMPLATE": {
                JsonObject template = templates.get(str(cmd, "Name"));
                if (template == null) {
                    return fail("TEMPLATE_NOT_EXIST");
                }
                Reply reply = ok();
                for (Map.Entry<String, JsonElement> e : template.entrySet()) {
                    reply.put(e.getKey(), e.getValue());
                }
                return reply;
            }
            case "SET_PARENTAL_CTRL_TEMPLATE": {
                JsonObject template = new JsonObject();
                for (String key : new String[] {"Name", "Duration", "UrlFilterEnable", "UrlFilterPolicy",
                    "UrlFilterList", "Enabled"}) {
                    if (cmd.has(key)) {
                        template.add(key, cmd.get(key));
                    }
                }
                templates.put(str(cmd, "Name"), template);
                return ok();
            }
            case "DEL_PARENTAL_CTRL_TEMPLATE":
                if (templates.remove(str(cmd, "Name")) == null) {
                    return fail("TEMPLATE_NOT_EXIST");
                }
                return ok();
            case "GET_ATTCH_PARENTAL_CTRL": {
                JsonArray list = new JsonArray();
                for (LanDevice device : lanDevices.values()) {
                    if (!device.templateName.isEmpty()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("MAC", device.mac);
                        item.addProperty("TemplateName", device.templateName);
                        list.add(item);
                    }
                }
                return ok().put("TemplateNameList", list);
            }
            case "SET_ATTCH_PARENTAL_CTRL": {
                LanDevice device = lanDevices.get(formatMac(str(cmd, "MAC")));
                String template = str(cmd, "TemplateName");
                if (device == null || (!template.isEmpty() && !templates.containsKey(template))) {
                    return fail(device == null ? "DEVICE_NOT_EXIST" : "TEMPLATE_NOT_EXIST");
                }
                device.templateName = template;
                return ok();
            }
            // ---- WAN and PPPoE
            case "QUERY_WAN_NUM": {
                StringBuilder sb = new StringBuilder();
                for (Wan wan : wans.values()) {
                    append(sb, wan.name);
                }
                return ok().put("Description", sb.toString());
            }
            case "QUERY_WAN_INFO":
                return wanInfo(cmd);
            case "GET_PPPOE_ACCOUNT": {
                Wan wan = wans.get(str(cmd, "WANName"));
                return wan == null ? fail("WAN_NOT_EXIST")
                        : ok().put("Account", wan.account).put("Password", wan.password).put("DialMode", wan.dialMode)
                                .put("IdleTime", String.valueOf(wan.idleTime));
            }
            case "SET_PPPOE_ACCOUNT": {
                Wan wan = wans.get(str(cmd, "WANName"));
                if (wan == null) {
                    return fail("WAN_NOT_EXIST");
                }
                wan.account = str(cmd, "Account");
                wan.password = str(cmd, "Password");
                wan.dialMode = str(cmd, "DialMode");
                wan.idleTime = intOf(cmd, "IdleTime", 0);
                return ok();
            }
            case "SET_PPPOE_ACTION": {
                Wan wan = wans.get(str(cmd, "WANName"));
                if (wan == null) {
                    return fail("WAN_NOT_EXIST");
                }
                wan.dialing = "START".equalsIgnoreCase(str(cmd, "Action"));
                return ok();
            }
            case "PPPOE_DIAG_REQ_BY_WAN": {
                Wan wan = wans.get(str(cmd, "WANName"));
                if (wan == null) {
                    return fail("WAN_NOT_EXIST");
                }
                String status = wan.dialing ? "0" : "1";
                String wanStatus = wan.dialing ? "Connected" : "Disconnected";
                String reason = wan.dialing ? "ERROR_NONE" : "ERROR_USER_DISCONNECT";
                return ok().put("ConnectionStatus", status).put("WANStatus", wanStatus).put("DialReason", reason)
                        .put("ConnectionStatus1", status).put("WANStatus1", wanStatus).put("DialReason1", reason);
            }
            // ---- access points
            case "GET_EXTAP_INFO":
                return ok().put("ExternAPList", apList());
            case "GET_AP_TRAFFIC_INFO":
                return apTraffic(cmd);
            case "SET_AP_CHANNEL":
            case "SET_AP_AUTO_CHANNEL":
                return setApChannel(cmd, "SET_AP_AUTO_CHANNEL".equals(type));
            case "GET_EXTAP_WIFI_INFO_ALL":
                return apWifiInfo();
            // Returns one fixed neighbour instead of the result of a radio scan. Only its channel
            // follows the requested band: 157 for "5G", otherwise 11.
            case "GET_WLAN_NEIGHBOR": {
                JsonArray list = new JsonArray();
                JsonObject neighbour = new JsonObject();
                neighbour.addProperty("SSIDName", "Neighbour");
                neighbour.addProperty("BSSID", "0A1B2C3D4E5F");
                neighbour.addProperty("NetworkType", "Infrastructure");
                neighbour.addProperty("Channel", "5G".equals(str(cmd, "RadioType")) ? "157" : "11");
                neighbour.addProperty("RSSI", "-70");
                neighbour.addProperty("Standard", "802.11n");
                list.add(neighbour);
                return ok().put("List", list).put("RFBandInfoList", new JsonArray());
            }
            // ---- gateway applications (rest/deviceChannel)
            case "applicationManager.doAction":
                return doAction(cmd);
            // ---- the P2P plug-in (com.huawei.smarthome.kernel.p2p): takes the app's P2P descriptor;
            // the tunnel itself is played by the RtspClient stand-in
            case "RtspProxy.connectRtspServer":
                return str(cmd, "clientDescriptor").isEmpty() ? fail("INVALID_PARAMETER") : ok();
            default:
                // ---- smart home (rest/deviceChannel, kernel plug-ins)
                if (HomeStorage.handles(type)) {
                    return homeStorage.run(type, cmd);
                }
                return SmartHome.handles(type) ? smartHome.run(type, cmd) : fail("UNSUPPORTED_CMD");
        }
    }

    // ------------------------------------------------------------------ command helpers

    private Reply bindSearch() {
        return ok().put("MAC", mac).put("ChallengeCode", challengeCode).put("PhoneAppURL", "")
                .put("Vendor", "Stand-in").put("Model", "GW-STANDIN");
    }

    private Reply checkPassword(JsonObject cmd) {
        boolean mobile = "1".equals(str(cmd, "IsMobileOnt"));
        boolean good;
        if (cmd.has("UserName") || cmd.has("Password")) {
            good = adminAccount.equals(str(cmd, "UserName")) && adminPassword.equals(str(cmd, "Password"));
        } else {
            String expected = sha256(sha256(md5(adminPassword)) + challengeCode);
            good = expected.equals(str(cmd, "Token"));
            challengeCode = randomHex(16);
        }
        if (mobile) {
            JsonObject reply = new JsonObject();
            reply.addProperty("Status", good ? "0" : "1");
            JsonObject data = new JsonObject();
            data.addProperty("MAC", mac);
            reply.add("ResultData", data);
            return new Reply(reply);
        }
        if (!good) {
            return fail("LOCAL_AUTH_FAIL");
        }
        String token = randomHex(32);
        tokens.add(token);
        return ok().put("Token", token).put("SN", sn);
    }

    private Reply systemInfo() {
        // The software version, hardware version and product class are fixed strings, not values
        // read from firmware.
        return ok().put("SWVersion", "V1.0.0").put("HDVersion", "HW-A").put("ProductClass", "GW-STANDIN")
                .put("MAC", mac).put("GPONSN", sn).put("UPLink", "GPON");
    }

    private Reply wifiInfo(JsonObject cmd) {
        Wifi wifi = wifis.get(intOf(cmd, "SSIDIndex", 1));
        if (wifi == null) {
            return ok().put("serviceEnable", "0");
        }
        Reply reply = ok().put("serviceEnable", wifi.serviceEnable ? "1" : "0").put("SSID", wifi.ssid)
                .put(wifi.encryptedPwd ? "PWD" : "PLAINPWD", wifi.password).put("Channel", wifi.channel)
                .put("PowerLevel", wifi.powerLevel).put("Enable", wifi.enable ? "1" : "0").put("ENCRYPT", wifi.encrypt)
                .put("SSIDAdvertisementEnabled", wifi.hidden ? "FALSE" : "TRUE").put("Standard", wifi.standard)
                .put("AutoChannelEnable", wifi.autoChannel ? "TRUE" : "FALSE")
                .put("FrequencyWidth", wifi.frequencyWidth);
        return reply;
    }

    private Reply setWifiInfo(JsonObject cmd) {
        int index = intOf(cmd, "SSIDIndex", 1);
        Wifi wifi = wifis.get(index);
        if (wifi == null) {
            wifi = new Wifi();
            wifis.put(index, wifi);
        }
        wifi.ssid = str(cmd, "SSID");
        wifi.encryptedPwd = cmd.has("PWD");
        wifi.password = wifi.encryptedPwd ? str(cmd, "PWD") : str(cmd, "PLAINPWD");
        wifi.encrypt = str(cmd, "ENCRYPT");
        wifi.enable = !"0".equals(str(cmd, "Enable"));
        wifi.hidden = "FALSE".equalsIgnoreCase(str(cmd, "SSIDAdvertisementEnabled"));
        wifi.channel = intOf(cmd, "Channel", wifi.channel);
        wifi.powerLevel = intOf(cmd, "PowerLevel", wifi.powerLevel);
        wifi.autoChannel = "TRUE".equalsIgnoreCase(str(cmd, "AutoChannelEnable"));
        if (!str(cmd, "Standard").isEmpty()) {
            wifi.standard = str(cmd, "Standard");
        }
        if (!str(cmd, "FrequencyWidth").isEmpty()) {
            wifi.frequencyWidth = str(cmd, "FrequencyWidth");
        }
        return ok();
    }

    private Reply guestWifiInfo() {
        int remaining = 0;
        if (guest.enable && guest.duration > 0) {
            long left = guest.duration * 60L - (System.currentTimeMillis() - guest.enabledAt) / 1000;
            remaining = (int) Math.max(0, left / 60);
        }
        return ok().put("serviceEnable", "1").put("SSID", guest.ssid)
                .put(guest.encryptedPwd ? "PWD" : "PLAINPWD", guest.password)
                .put("Remaining", String.valueOf(remaining)).put("Duration", String.valueOf(guest.duration))
                .put("Enable", guest.enable ? "1" : "0").put("SSIDIndex", String.valueOf(guest.ssidIndex))
                .put("ENCRYPT", guest.encrypt);
    }

    private Reply setGuestWifi(JsonObject cmd) {
        guest.ssidIndex = intOf(cmd, "SSIDIndex", guest.ssidIndex);
        guest.ssid = str(cmd, "SSID");
        guest.encryptedPwd = cmd.has("PWD");
        guest.password = guest.encryptedPwd ? str(cmd, "PWD") : str(cmd, "PLAINPWD");
        guest.encrypt = str(cmd, "ENCRYPT");
        guest.enable = "1".equals(str(cmd, "Enable"));
        guest.duration = intOf(cmd, "Duration", 0);
        guest.enabledAt = System.currentTimeMillis();
        return ok();
    }

    /** name:mac:ip:iface:speedup:power:onlineTime:[online]:apMac:up:down:black:upLimit:downLimit:upNeg:downNeg */
    private String lanInfo(boolean withOnline) {
        StringBuilder sb = new StringBuilder();
        long onlineTime = (System.currentTimeMillis() - bootTime) / 1000;
        for (LanDevice d : lanDevices.values()) {
            StringBuilder e = new StringBuilder();
            e.append(d.name).append(':').append(d.mac).append(':').append(d.ip).append(':').append(d.iface)
                    .append(':').append(d.speedup ? "1" : "0").append(':').append(d.power).append(':')
                    .append(onlineTime).append(':');
            if (withOnline) {
                e.append(d.online ? "1" : "0").append(':');
            }
            e.append(d.apMac).append(':').append(d.upSpeed).append(':').append(d.downSpeed).append(':')
                    .append(blackList.containsKey(d.mac) ? "1" : "0").append(':').append(d.upLimit).append(':')
                    .append(d.downLimit).append(":144:144");
            append(sb, e.toString());
        }
        return sb.toString();
    }

    /** Wireless devices: "MAC:x IP:x SSID:x POWER:x UP:x DOWN:x" entries separated by "/". */
    private Reply wlanAttachInfo() {
        StringBuilder sb = new StringBuilder();
        int num = 0;
        for (LanDevice d : lanDevices.values()) {
            if (!d.iface.startsWith("SSID")) {
                continue;
            }
            Wifi wifi = wifis.get(intOf(d.iface.substring(4), 1));
            String ssid = wifi == null ? "" : wifi.ssid.replace(' ', '_').replace(':', '_');
            append(sb, "MAC:" + d.mac + " IP:" + d.ip + " SSID:" + ssid + " POWER:" + d.power + " UP:" + d.upSpeed
                    + " DOWN:" + d.downSpeed);
            num++;
        }
        return ok().put("Num", String.valueOf(num)).put("Info", sb.toString());
    }

    private Reply wanInfo(JsonObject cmd) {
        Wan wan = wans.get(str(cmd, "WANName"));
        if (wan == null) {
            return fail("WAN_NOT_EXIST");
        }
        boolean internet = wan.name.contains("INTERNET");
        // The addresses are built from the WAN index, not from a real link. For example, index 1
        // gives interface wan1, VLAN 41 and IP 100.64.0.11. IPv6 always reports Disconnected.
        return ok().put("INDEX", String.valueOf(wan.index)).put("IFNAME", "wan" + wan.index)
                .put("SERVICELIST", internet ? "INTERNET" : "VOIP").put("CONNECTIONTYPE", "IP_Routed")
                .put("VLANID", String.valueOf(40 + wan.index)).put("8021P", "0")
                .put("CONNECTIONSTATUS", wan.dialing ? "Connected" : "Disconnected")
                .put("IPADDRESS", "100.64.0." + (10 + wan.index)).put("SUBNETMASK", "255.255.255.0")
                .put("GATEWAY", "100.64.0.1").put("DNS1", "100.64.0.1").put("DNS2", "")
                .put("IPV6_CONNECTIONSTATUS", "Disconnected").put("IPV6_IPADDRESS", "")
                .put("IPV6_PREFIXLENGTH", "").put("IPV6_GATEWAY", "").put("IPV6_DNS1", "").put("IPV6_DNS2", "")
                .put("PROTOCOL", "IPv4").put("IPV6_PRIFIX", "");
    }

    /** uuid:type:OUI:SN:HW:SW:status:uptime:signal:channel:mac:apType (12 fields per AP). */
    private String apList() {
        StringBuilder sb = new StringBuilder();
        long up = (System.currentTimeMillis() - bootTime) / 1000;
        for (AccessPoint ap : aps.values()) {
            // Each access point reports the gateway's own uptime, a fixed signal of 3 and only its
            // 2.4G channel, instead of its own measured status.
            append(sb, "uuid-" + ap.mac + ":AP:00E0FC:" + ap.sn + ":HW-A:V1.0.0:OK:" + up + ":3:" + ap.channel24 + ":"
                    + ap.mac + ":Wireless");
        }
        return sb.toString();
    }

    private Reply apTraffic(JsonObject cmd) {
        AccessPoint ap = aps.get(formatMac(str(cmd, "MAC")));
        if (ap == null) {
            return fail("AP_NOT_EXIST");
        }
        JsonArray bands = new JsonArray();
        // The per-channel traffic of each band is a fixed string. Only the current channel and the
        // auto flag follow SET_AP_CHANNEL and SET_AP_AUTO_CHANNEL.
        bands.add(band("2.4G", ap.channel24, ap.auto24, "1,20,2;6,35,1;11,10,0"));
        bands.add(band("5G", ap.channel5, ap.auto5, "36,5,0;149,20,1;157,8,0"));
        return ok().put("RFBandInfoList", bands);
    }

    private static JsonObject band(String type, String channel, boolean auto, String traffic) {
        JsonObject band = new JsonObject();
        band.addProperty("AutoChannelEnable", auto ? "1" : "0");
        band.addProperty("RFBandType", type);
        band.addProperty("Enable", "1");
        band.addProperty("CurrentChannel", channel);
        band.addProperty("TraffincInfo", traffic);
        return band;
    }

    private Reply setApChannel(JsonObject cmd, boolean auto) {
        AccessPoint ap = aps.get(formatMac(str(cmd, "MAC")));
        if (ap == null) {
            return fail("AP_NOT_EXIST");
        }
        boolean five = "5G".equals(str(cmd, "RadioType"));
        if (auto) {
            if (five) {
                ap.auto5 = true;
            } else {
                ap.auto24 = true;
            }
        } else if (five) {
            ap.channel5 = str(cmd, "Channel");
            ap.auto5 = false;
        } else {
            ap.channel24 = str(cmd, "Channel");
            ap.auto24 = false;
        }
        return ok();
    }

    private Reply apWifiInfo() {
        JsonArray radios = new JsonArray();
        JsonArray lists = new JsonArray();
        int i = 0;
        for (Wifi wifi : wifis.values()) {
            String radio = i++ == 0 ? "2.4G" : "5G";
            JsonObject r = new JsonObject();
            r.addProperty("RadioType", radio);
            r.addProperty("Channel", String.valueOf(wifi.channel));
            radios.add(r);
            JsonObject l = new JsonObject();
            l.addProperty("Enable", wifi.enable ? "1" : "0");
            l.addProperty("SSID", wifi.ssid);
            l.addProperty("SSIDAdvertisementEnabled", wifi.hidden ? "FALSE" : "TRUE");
            l.addProperty("Standard", wifi.standard);
            l.addProperty("ENCRYPT", wifi.encrypt);
            l.addProperty("RadioType", radio);
            lists.add(l);
        }
        return ok().put("HardwareSwitch2.4G", "TRUE").put("HardwareSwitch5G", "TRUE").put("Radios", radios)
                .put("Lists", lists);
    }

    /** The gateway check application (service "gatewayCheck") of rest/deviceChannel. */
    private Reply doAction(JsonObject cmd) {
        JsonObject param = cmd.has("parameter") && cmd.get("parameter").isJsonObject()
                ? cmd.getAsJsonObject("parameter") : new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("status", "0");
        if (!"gatewayCheck".equals(str(cmd, "serviceName"))) {
            result.addProperty("status", "1");
            result.addProperty("failReason", "UNSUPPORTED_SERVICE");
            return ok().put("result", result);
        }
        String[] items = {"WIFI_SIGNAL", "WIFI_INTERFERENCE", "WAN_CONNECTION"};
        switch (str(cmd, "action")) {
            case "getSupportedCheckItemList": {
                JsonArray list = new JsonArray();
                for (String item : items) {
                    JsonObject o = new JsonObject();
                    o.addProperty("checkItemId", item);
                    list.add(o);
                }
                result.add("supportedCheckItemList", list);
                break;
            }
            // No check is run. Every requested item is stored as SUCCESS with score 90 at once, so
            // a getCheckResult right after startCheck already returns final results.
            case "startCheck": {
                String taskId = randomHex(8);
                JsonArray results = new JsonArray();
                JsonArray asked = param.has("checkItemInfoList") && param.get("checkItemInfoList").isJsonArray()
                        ? param.getAsJsonArray("checkItemInfoList") : new JsonArray();
                for (JsonElement e : asked) {
                    JsonObject r = new JsonObject();
                    r.addProperty("checkItemId", str(e.getAsJsonObject(), "checkItemId"));
                    r.addProperty("checkStatus", "SUCCESS");
                    r.addProperty("score", 90);
                    r.addProperty("failReason", "");
                    r.add("checkResultDetailList", new JsonArray());
                    results.add(r);
                }
                checkTasks.put(taskId, results);
                result.addProperty("checkTaskId", taskId);
                break;
            }
            case "getCheckResult": {
                JsonArray results = checkTasks.get(str(param, "checkTaskId"));
                if (results == null) {
                    result.addProperty("status", "1");
                    result.addProperty("failReason", "TASK_NOT_EXIST");
                } else {
                    result.add("checkResultList", results);
                }
                break;
            }
            case "cancelCheck":
                checkTasks.remove(str(param, "checkTaskId"));
                break;
            // Every requested optimization is reported as SUCCESS without any setting being
            // changed.
            case "startOptimization": {
                JsonArray list = new JsonArray();
                JsonArray asked = param.has("optimizationInfoList") && param.get("optimizationInfoList").isJsonArray()
                        ? param.getAsJsonArray("optimizationInfoList") : new JsonArray();
                for (JsonElement e : asked) {
                    JsonObject o = new JsonObject();
                    o.addProperty("optimizationId", str(e.getAsJsonObject(), "optimizationId"));
                    o.addProperty("optimizationStatus", "SUCCESS");
                    o.addProperty("failReason", "");
                    list.add(o);
                }
                result.add("optimizationResultList", list);
                break;
            }
            default:
                result.addProperty("status", "1");
                result.addProperty("failReason", "UNSUPPORTED_ACTION");
                break;
        }
        return ok().put("result", result);
    }

    // ------------------------------------------------------------------ small helpers

    /** A reply under construction: a JSON object with a chaining put. */
    static final class Reply {
        final JsonObject json;

        Reply() {
            this(new JsonObject());
        }

        Reply(JsonObject json) {
            this.json = json;
        }

        Reply put(String key, String value) {
            json.addProperty(key, value);
            return this;
        }

        Reply put(String key, Number value) {
            json.addProperty(key, value);
            return this;
        }

        Reply put(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }
    }

    static Reply ok() {
        return new Reply().put("Status", "0");
    }

    static Reply fail(String reason) {
        return new Reply().put("Status", "1").put("FailReason", reason);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static int intOf(JsonObject o, String key, int dflt) {
        return intOf(str(o, key), dflt);
    }

    static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static List<String> macList(JsonObject cmd) {
        List<String> macs = new ArrayList<>();
        JsonElement e = cmd.get("MACList");
        if (e != null && e.isJsonArray()) {
            for (JsonElement m : e.getAsJsonArray()) {
                macs.add(formatMac(m.getAsString()));
            }
        } else if (e != null && e.isJsonPrimitive()) {
            // the relay passes values as text: a JSON array written as a string
            String text = e.getAsString().replaceAll("[\\[\\]\" ]", "");
            for (String m : text.split(",")) {
                if (!m.isEmpty()) {
                    macs.add(formatMac(m));
                }
            }
        }
        return macs;
    }

    private static void append(StringBuilder sb, String entry) {
        if (sb.length() > 0) {
            sb.append('/');
        }
        sb.append(entry);
    }

    static String formatMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toUpperCase();
    }

    static String randomHex(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    static String md5(String text) {
        return hex("MD5", text);
    }

    static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
