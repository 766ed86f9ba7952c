/*
 * Stand-in for the home gateway (ONT and its kernel plug-in), for tests and the runner: not the
 * product's firmware. The smart-home side: the kernel plug-ins com.huawei.smarthome.kernel.driver
 * and com.huawei.smarthome.kernel as the SDK reaches them through rest/deviceChannel.
 */
package gateway;

import static gateway.GatewayState.fail;
import static gateway.GatewayState.ok;
import static gateway.GatewayState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms, smart devices, inclusion, scenes, the plug-ins' key/value data and the message send
 * options, in memory. Commands are the flattened ones GatewayState gets: deviceManager.*,
 * webcamDeviceService.*, dataManager.* and messageService.*; the reply has "Status" "0" on success,
 * else "FailReason". Rooms are known by their name (the SDK uses the name as the room id).
 */
final class SmartHome {

    /** A smart device: its basic fields and the properties of each of its classes. */
    static final class Device {
        String sn;
        String name;
        String manufacturer;
        String brand;
        String productName;
        String room = "";
        String parentNode = "";
        String protocol = "zigbee";
        String status = "online";
        final Map<String, JsonObject> classes = new LinkedHashMap<>();
        /** Actions done on the device, as "class.action", in order. */
        final List<String> actions = new ArrayList<>();
    }

    private final List<String> rooms = new ArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Devices that join the gateway when inclusion is opened. */
    private final List<Device> waiting = new ArrayList<>();
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    private final Map<String, JsonObject> executions = new LinkedHashMap<>();
    private final Map<String, JsonObject> data = new LinkedHashMap<>();
    private final Map<String, JsonArray> sendOptions = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private int nextSceneId = 1;
    private boolean includeOpen;

    // ------------------------------------------------------------------ set-up and checks

    Device newDevice(String sn, String name, String manufacturer, String brand, String productName,
            String deviceClass, JsonObject properties) {
        Device device = new Device();
        device.sn = sn;
        device.name = name;
        device.manufacturer = manufacturer;
        device.brand = brand;
        device.productName = productName;
        device.classes.put(deviceClass, properties == null ? new JsonObject() : properties.deepCopy());
        return device;
    }

    void add(Device device, String room) {
        device.room = room == null ? "" : room;
        devices.put(device.sn, device);
    }

    void addWaiting(Device device) {
        waiting.add(device);
    }

    Device device(String sn) {
        return devices.get(sn);
    }

    List<String> rooms() {
        return new ArrayList<>(rooms);
    }

    boolean isIncludeOpen() {
        return includeOpen;
    }

    // ------------------------------------------------------------------ commands

    /** Whether this side answers the command type. */
    static boolean handles(String type) {
        return type.startsWith("deviceManager.") || type.startsWith("webcamDeviceService.")
                || type.startsWith("dataManager.") || type.startsWith("messageService.");
    }

    GatewayState.Reply run(String type, JsonObject cmd) {
        switch (type) {
            // ---- rooms
            case "deviceManager.addRoom": {
                String name = str(cmd, "name");
                if (name.isEmpty()) {
                    return fail("INVALID_PARAMETER");
                }
                if (rooms.contains(name)) {
                    return fail("ROOM_EXIST");
                }
                rooms.add(name);
                return ok().put("ID", name);
            }
            case "deviceManager.getRoomList": {
                JsonArray list = new JsonArray();
                for (String room : rooms) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", room);
                    list.add(item);
                }
                return ok().put("roomList", list);
            }
            case "deviceManager.deleteRoom": {
                String name = str(cmd, "name");
                if (!rooms.remove(name)) {
                    return fail("ROOM_NOT_EXIST");
                }
                for (Device device : devices.values()) {
                    if (name.equals(device.room)) {
                        device.room = "";
                    }
                }
                return ok();
            }
            case "deviceManager.updateRoom": {
                String name = str(cmd, "name");
                String newName = str(cmd, "newName");
                int index = rooms.indexOf(name);
                if (index < 0) {
                    return fail("ROOM_NOT_EXIST");
                }
                if (newName.isEmpty() || (!newName.equals(name) && rooms.contains(newName))) {
                    return fail(newName.isEmpty() ? "INVALID_PARAMETER" : "ROOM_EXIST");
                }
                rooms.set(index, newName);
                for (Device device : devices.values()) {
                    if (name.equals(device.room)) {
                        device.room = newName;
                    }
                }
                return ok();
            }
            // ---- devices
            case "deviceManager.getDeviceList":
                return ok().put("deviceList", deviceList(new ArrayList<>(devices.values())));
            case "deviceManager.getDeviceBySnList": {
                List<Device> found = new ArrayList<>();
                for (String sn : strings(cmd.get("snList"))) {
                    Device device = devices.get(sn);
                    if (device != null) {
                        found.add(device);
                    }
                }
                return ok().put("deviceList", deviceList(found));
            }
            case "deviceManager.getDeviceByClass":
            case "deviceManager.getDeviceByClasses": {
                List<String> classes = "deviceManager.getDeviceByClass".equals(type)
                        ? strings(cmd.get("deviceClass")) : strings(cmd.get("deviceClasses"));
                List<Device> found = new ArrayList<>();
                for (Device device : devices.values()) {
                    for (String c : classes) {
                        if (device.classes.containsKey(c)) {
                            found.add(device);
                            break;
                        }
                    }
                }
                return ok().put("deviceList", deviceList(found));
            }
            case "deviceManager.openNetworkSwitch": {
                includeOpen = true;
                String manufacturer = str(cmd, "manufacturer");
                for (Device device : new ArrayList<>(waiting)) {
                    if (manufacturer.isEmpty() || manufacturer.equalsIgnoreCase(device.manufacturer)) {
                        waiting.remove(device);
                        add(device, "");
                    }
                }
                return ok();
            }
            case "deviceManager.addDevice": {
                Device device = devices.get(str(cmd, "sn"));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                String room = str(cmd, "roomId");
                if (!room.isEmpty() && !rooms.contains(room)) {
                    return fail("ROOM_NOT_EXIST");
                }
                device.room = room;
                if (!str(cmd, "name").isEmpty()) {
                    device.name = str(cmd, "name");
                }
                device.parentNode = str(cmd, "parentNode");
                return ok().put("sn", device.sn);
            }
            case "deviceManager.deleteDevice":
                return devices.remove(str(cmd, "sn")) == null ? fail("DEVICE_NOT_EXIST") : ok();
            case "deviceManager.updateDevice": {
                Device device = devices.get(str(cmd, "sn"));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                String room = str(cmd, "roomId");
                if (!room.isEmpty() && !rooms.contains(room)) {
                    return fail("ROOM_NOT_EXIST");
                }
                device.room = room;
                if (!str(cmd, "name").isEmpty()) {
                    device.name = str(cmd, "name");
                }
                return ok();
            }
            case "deviceManager.doAction": {
                Device device = devices.get(str(cmd, "sn"));
                if (device == null) {
                    return fail("DEVICE_NOT_EXIST");
                }
                JsonElement parameter = cmd.get("parameter");
                act(device, str(cmd, "deviceClass"), str(cmd, "action"),
                        parameter != null && parameter.isJsonObject() ? parameter.getAsJsonObject() : new JsonObject());
                return ok().put("sn", device.sn).put("action", str(cmd, "action"));
            }
            case "deviceManager.doConfig":
                // doConfig in this stub changes no state and answers success for any device and
                // parameters, whereas the gateway applies the configuration to the device.
                return ok();
            case "webcamDeviceService.savePassword":
                passwords.put(str(cmd, "sn"), str(cmd, "password"));
                return ok().put("sn", str(cmd, "sn"));
            case "webcamDeviceService.handlePTZrequest":
                // handlePTZrequest in this stub only checks that the serial number is known and
                // moves nothing, whereas the gateway passes the request on to the camera.
                return devices.containsKey(str(cmd, "sn")) ? ok() : fail("DEVICE_NOT_EXIST");
            // ---- scenes
            case "deviceManager.createScene": {
                JsonObject scene = sceneOf(cmd);
                if (scene == null) {
                    return fail("INVALID_PARAMETER");
                }
                String id = String.valueOf(nextSceneId++);
                scene.addProperty("id", id);
                scenes.put(id, scene);
                return ok().put("id", id);
            }
            case "deviceManager.modifyScene": {
                String id = str(cmd, "id");
                JsonObject scene = sceneOf(cmd);
                if (!scenes.containsKey(id) || scene == null) {
                    return fail(scene == null ? "INVALID_PARAMETER" : "SCENE_NOT_EXIST");
                }
                scene.addProperty("id", id);
                scenes.put(id, scene);
                return ok().put("id", id);
            }
            case "deviceManager.deleteScene": {
                String id = str(cmd, "id");
                executions.remove(id);
                return scenes.remove(id) == null ? fail("SCENE_NOT_EXIST") : ok();
            }
            case "deviceManager.executeScene":
                return executeScene(str(cmd, "id"));
            case "deviceManager.getSceneList": {
                JsonArray list = new JsonArray();
                for (JsonObject scene : scenes.values()) {
                    list.add(scene.deepCopy());
                }
                return ok().put("sceneList", list);
            }
            case "deviceManager.getLatestSceneExecutionRecord": {
                JsonArray list = new JsonArray();
                for (JsonObject record : executions.values()) {
                    list.add(record.deepCopy());
                }
                return ok().put("sceneList", list);
            }
            // ---- a plug-in's key/value data
            case "dataManager.putData": {
                if (str(cmd, "key").isEmpty()) {
                    return fail("INVALID_PARAMETER");
                }
                JsonElement value = cmd.get("value");
                dataOf(cmd).add(str(cmd, "key"), value == null ? new JsonObject() : value);
                return ok();
            }
            case "dataManager.removeData":
                return dataOf(cmd).remove(str(cmd, "key")) == null ? fail("KEY_NOT_EXIST") : ok();
            case "dataManager.clearData":
                data.remove(str(cmd, "symbolicName"));
                return ok();
            case "dataManager.listData":
                return ok().put("dataList", dataOf(cmd).toString());
            // ---- message send options of a device
            case "messageService.setMessageSendOption": {
                JsonElement events = cmd.get("eventList");
                sendOptions.put(str(cmd, "deviceSn"),
                        events != null && events.isJsonArray() ? events.getAsJsonArray().deepCopy() : new JsonArray());
                return ok();
            }
            case "messageService.queryMessageSendOption": {
                JsonArray events = sendOptions.get(str(cmd, "deviceSn"));
                return ok().put("eventList", events == null ? new JsonArray() : events.deepCopy());
            }
            default:
                return fail("UNSUPPORTED_CMD");
        }
    }

    /**
     * Runs a scene's actions on its devices ("Delay" waits for nothing here) and keeps the run as
     * the scene's latest execution record.
     */
    private GatewayState.Reply executeScene(String id) {
        JsonObject scene = scenes.get(id);
        if (scene == null) {
            return fail("SCENE_NOT_EXIST");
        }
        JsonArray results = new JsonArray();
        JsonArray actions = scene.has("actionList") && scene.get("actionList").isJsonArray()
                ? scene.getAsJsonArray("actionList") : new JsonArray();
        for (JsonElement e : actions) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject action = e.getAsJsonObject();
            String name = str(action, "name");
            if ("Delay".equals(name)) {
                continue;
            }
            Device device = devices.get(str(action, "device"));
            if (device != null) {
                act(device, str(action, "deviceClass"), name, new JsonObject());
            }
            JsonObject result = new JsonObject();
            result.addProperty("device", str(action, "device"));
            result.addProperty("description", str(action, "description"));
            result.addProperty("isSuccess", device != null);
            results.add(result);
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", str(scene, "name"));
        record.addProperty("type", "MANUAL");
        record.addProperty("id", id);
        // The record's type is always "MANUAL" and timeDifference always "0" in this stub,
        // whatever started the scene, whereas the gateway records how and when the scene actually
        // ran.
        record.addProperty("time", String.valueOf(System.currentTimeMillis()));
        record.addProperty("timeDifference", "0");
        record.add("actionList", results);
        executions.put(id, record);
        return ok();
    }

    /**
     * An action on a device: the parameter's fields become the class's properties; "turnOn" /
     * "turnOff" (or "on" / "off") set the class's "switch" to "ON" / "OFF".
     */
    private static void act(Device device, String deviceClass, String action, JsonObject parameter) {
        String cls = deviceClass;
        if (cls.isEmpty() || !device.classes.containsKey(cls)) {
            cls = device.classes.isEmpty() ? "" : device.classes.keySet().iterator().next();
        }
        JsonObject properties = device.classes.get(cls);
        if (properties == null) {
            properties = new JsonObject();
            device.classes.put(cls, properties);
        }
        for (Map.Entry<String, JsonElement> e : parameter.entrySet()) {
            properties.add(e.getKey(), e.getValue());
        }
        if ("turnOn".equalsIgnoreCase(action) || "on".equalsIgnoreCase(action)) {
            properties.addProperty("switch", "ON");
        } else if ("turnOff".equalsIgnoreCase(action) || "off".equalsIgnoreCase(action)) {
            properties.addProperty("switch", "OFF");
        }
        device.actions.add(cls + "." + action);
    }

    private JsonArray deviceList(List<Device> list) {
        JsonArray array = new JsonArray();
        for (Device device : list) {
            JsonObject basic = new JsonObject();
            basic.addProperty("sn", device.sn);
            basic.addProperty("name", device.name);
            basic.addProperty("brand", device.brand);
            basic.addProperty("manufacturer", device.manufacturer);
            basic.addProperty("productName", device.productName);
            basic.addProperty("roomId", device.room);
            basic.addProperty("roomName", device.room);
            basic.addProperty("status", device.status);
            basic.addProperty("parentNode", device.parentNode);
            // isAP, mac and onlineTime are fixed values in this stub, the same for every device,
            // whereas the gateway reports each device's own values.
            basic.addProperty("isAP", "false");
            basic.addProperty("mac", "");
            basic.addProperty("protocol", device.protocol);
            basic.addProperty("onlineTime", "0");
            JsonObject item = new JsonObject();
            item.add("basic", basic);
            for (Map.Entry<String, JsonObject> c : device.classes.entrySet()) {
                item.add(c.getKey(), c.getValue().deepCopy());
            }
            array.add(item);
        }
        return array;
    }

    /** The scene of a create/modify command; null without a name. */
    private static JsonObject sceneOf(JsonObject cmd) {
        JsonElement scene = cmd.get("scene");
        if (scene != null && scene.isJsonPrimitive()) {
            scene = parse(scene.getAsString());
        }
        if (scene == null || !scene.isJsonObject() || str(scene.getAsJsonObject(), "name").isEmpty()) {
            return null;
        }
        return scene.getAsJsonObject().deepCopy();
    }

    private JsonObject dataOf(JsonObject cmd) {
        String owner = str(cmd, "symbolicName");
        JsonObject entries = data.get(owner);
        if (entries == null) {
            entries = new JsonObject();
            data.put(owner, entries);
        }
        return entries;
    }

    /** A JSON array (or its text, or one text value) as strings. */
    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        JsonElement value = e;
        if (value != null && value.isJsonPrimitive()) {
            JsonElement parsed = parse(value.getAsString());
            value = parsed != null && parsed.isJsonArray() ? parsed : value;
        }
        if (value == null || value.isJsonNull()) {
            return list;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        } else if (value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
            list.add(value.getAsString());
        }
        return list;
    }

    private static JsonElement parse(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
