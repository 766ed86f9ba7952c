/*
 * Stand-in for the home gateway's storage service (USB disks and NAS seen by the kernel plug-in
 * com.huawei.smarthome.kernel), for tests and the runner: not the product's firmware.
 */
package gateway;

import static gateway.GatewayState.fail;
import static gateway.GatewayState.ok;
import static gateway.GatewayState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The storage devices plugged into the gateway and their disks, in memory (add them with
 * {@link #addDevice} and {@link #addDisk}). Answers homeStorageService.getStorageDeviceList,
 * getStorageDevice {storageDeviceId} and getStorageDeviceDisk {getStorageDeviceDiskParam:
 * {storageDeviceId, storageDeviceDiskName}}; an unknown device or disk fails with
 * "NO_SUCH_DEVICE" / "NO_SUCH_DISK".
 */
public final class HomeStorage {

    private final Map<String, JsonObject> devices = new LinkedHashMap<>();

    /** A storage device; type "USB" or "DEVICE" (NAS). */
    public synchronized void addDevice(String deviceId, String name, String deviceSn, String type) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("name", name);
        device.addProperty("deviceSn", deviceSn);
        device.addProperty("storageDeviceType", type);
        JsonObject options = new JsonObject();
        options.addProperty("supportMedianThumbnail", true);
        options.addProperty("supportSmallThumbnail", true);
        options.addProperty("supportCategory", false);
        device.add("supportOptions", options);
        device.add("storageDeviceDiskList", new JsonArray());
        devices.put(deviceId, device);
    }

    /** A disk (partition) of a device added before; sizes in bytes. */
    public synchronized void addDisk(String deviceId, String name, String nodePath, long total, long used) {
        JsonObject disk = new JsonObject();
        disk.addProperty("name", name);
        disk.addProperty("nodePath", nodePath);
        disk.addProperty("total", total);
        disk.addProperty("used", used);
        devices.get(deviceId).getAsJsonArray("storageDeviceDiskList").add(disk);
    }

    static boolean handles(String type) {
        return type.startsWith("homeStorageService.");
    }

    synchronized GatewayState.Reply run(String type, JsonObject cmd) {
        switch (type) {
            case "homeStorageService.getStorageDeviceList": {
                JsonArray list = new JsonArray();
                for (JsonObject device : devices.values()) {
                    list.add(device.deepCopy());
                }
                return ok().put("homeStorageDeviceList", list);
            }
            case "homeStorageService.getStorageDevice": {
                JsonObject device = devices.get(str(cmd, "storageDeviceId"));
                return device == null ? fail("NO_SUCH_DEVICE") : ok().put("homeStorageDevice", device.deepCopy());
            }
            case "homeStorageService.getStorageDeviceDisk": {
                JsonElement param = cmd.get("getStorageDeviceDiskParam");
                JsonObject p = param != null && param.isJsonObject() ? param.getAsJsonObject()
                        : new JsonParser().parse(str(cmd, "getStorageDeviceDiskParam")).getAsJsonObject();
                JsonObject device = devices.get(str(p, "storageDeviceId"));
                if (device == null) {
                    return fail("NO_SUCH_DEVICE");
                }
                for (JsonElement disk : device.getAsJsonArray("storageDeviceDiskList")) {
                    if (str(disk.getAsJsonObject(), "name").equals(str(p, "storageDeviceDiskName"))) {
                        GatewayState.Reply reply = ok();
                        for (Map.Entry<String, JsonElement> e : disk.getAsJsonObject().entrySet()) {
                            reply.put(e.getKey(), e.getValue());
                        }
                        return reply;
                    }
                }
                return fail("NO_SUCH_DISK");
            }
            default:
                return fail("UNSUPPORTED_CMD");
        }
    }
}
