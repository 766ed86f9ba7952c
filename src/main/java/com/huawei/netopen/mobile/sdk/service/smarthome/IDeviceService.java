/*
 * Asynchronous contract for rooms and smart devices behind a gateway: adding, listing, modifying
 * and deleting rooms, plus listing, including, adding, renaming, moving, deleting devices and
 * running actions on them. Every method takes deviceId first and reports through a Callback, while
 * individual devices are addressed by sn and rooms by roomId. Inclusion frames device adding:
 * enableDeviceInclude reports DiscoveredDevice entries, such an entry is passed to
 * addDiscoverDevice, and disableDeviceInclude closes inclusion.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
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

import java.util.List;

/**
 * 智能家居设备与房间管理服务（经网关设备通道）。
 */
public interface IDeviceService {

    void addRoom(String deviceId, RoomMeta entry, Callback<RoomMeta> callback);

    void queryRoomList(String deviceId, Callback<List<RoomMeta>> callback);

    void deleteRoom(String deviceId, String roomId, Callback<DeleteRoomResult> callback);

    void modifyRoom(String deviceId, RoomMeta entry, Callback<ModifyRoomResult> callback);

    void getDeviceList(String deviceId, Callback<List<SmartHomeDevice>> callback);

    void addDiscoverDevice(String deviceId, DiscoveredDevice entry, Callback<AddDiscoverDeviceResult> callback);

    /**
     * Overload that also carries a DeviceAuthInfo, which holds the password for a device that
     * needs one.
     */
    void addDiscoverDevice(String deviceId, DiscoveredDevice entry, DeviceAuthInfo info,
            Callback<AddDiscoverDeviceResult> callback);

    /**
     * Takes two callbacks: one receives the list of DiscoveredDevice, the other a
     * DeviceIncludeInfo whose timeout is the number of seconds inclusion stays open.
     */
    void enableDeviceInclude(String deviceId, EnableDeviceIncludeParam entry,
            Callback<List<DiscoveredDevice>> callback, Callback<DeviceIncludeInfo> infoCallback);

    void disableDeviceInclude(String deviceId, Callback<DisableDeviceIncludeResult> callback);

    void deleteDevice(String deviceId, String sn, Callback<DeleteDeviceResult> callback);

    void renameDevice(String deviceId, String sn, String name, Callback<RenameDeviceResult> callback);

    void moveDeviceToRoom(String deviceId, String sn, String roomId, Callback<MoveDeviceToRoomResult> callback);

    /**
     * The parameters inside DeviceDoActionParam are JSON text, and the reply also comes back as
     * JSON text in DeviceDoActionResult.getResult.
     */
    void doAction(String deviceId, DeviceDoActionParam deviceDoActionParam, Callback<DeviceDoActionResult> callback);

    void getDiscoveredDeviceList(String deviceId, Callback<List<SmartHomeDevice>> callback);

    void getDeviceBySn(String deviceId, String sn, Callback<SmartHomeDevice> callback);

    /**
     * Batch form of getDeviceBySn that answers with a list instead of one device.
     */
    void getDeviceListBySnList(String deviceId, List<String> snList, Callback<List<SmartHomeDevice>> callback);

    void getDeviceListByClasses(String deviceId, List<String> deviceClasses,
            Callback<List<SmartHomeDevice>> callback);
}
