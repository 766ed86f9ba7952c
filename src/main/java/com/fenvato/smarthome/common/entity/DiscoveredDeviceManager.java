/*
 * Fetches discovered devices asynchronously from ServiceLocator.deviceService, filters them, and
 * copies each kept one into a DiscoveredDevice held in one list owned by the process-wide
 * instance. On success, on failure and on an empty reply, the callback clears that list first and
 * then hands it to the optional listener, so a listener hears once for each completed request.
 */
package com.fenvato.smarthome.common.entity;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.listener.DevicesFoundListener;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveredDeviceManager {
    public static final String TAG = DiscoveredDeviceManager.class.getSimpleName();
    /**
     * Reused across loads: every callback clears it in place, so a list passed to an earlier
     * listener changes when a later load completes.
     */
    private List<DiscoveredDevice> discoveredDevices = new ArrayList<>();
    private static DiscoveredDeviceManager instance = new DiscoveredDeviceManager();

    /**
     * Returns the shared instance; the field is set eagerly, and the null branch only recreates it
     * if the field is ever null.
     */
    public static DiscoveredDeviceManager getInstance() {
        if (null == instance) {
            instance = new DiscoveredDeviceManager();
        }
        return instance;
    }

    public void loadDiscoveredDevices(final DevicesFoundListener listener) {
        // Results arrive in the Callback, not as a return value; BaseApplication.tag is passed
        // through to the service as given.
        ServiceLocator.deviceService.getDiscoveredDeviceList(BaseApplication.tag, new Callback<List<SmartHomeDevice>>() {
            @Override
            public void handle(List<SmartHomeDevice> devices) {
                if (null != discoveredDevices) {
                    discoveredDevices.clear();
                }
                // A null or empty reply still notifies the listener with the list already cleared,
                // so callers see an empty result rather than stale devices.
                if (null == devices || devices.isEmpty()) {
                    if (null != listener) {
                        listener.onDevicesFound(discoveredDevices);
                    }
                    return;
                }
                for (SmartHomeDevice device : devices) {
                    String sn = device.getSn();
                    String manufacturer = device.getManufacturer();
                    String brand = device.getBrand();
                    String productName = device.getProductName();
                    boolean isNeededPassword = device.isNeedPassword();
                    SecureLog.debug(TAG, "sn = " + sn + ", manufacturer = " + manufacturer +
                            ", brand = " + brand + ", productName = " + productName + ", isNeededPassword = " + isNeededPassword);
                    // Matching ignores case, so any casing of that product name is dropped before
                    // the metadata lookup.
                    if ("zigbeeHub".equalsIgnoreCase(productName)) {//do not show zigbee hub in device interface
                        continue;
                    }
                    // Only devices whose manufacturer and product name resolve to product metadata
                    // in SmartDeviceManager are kept. Example: three devices, one a zigbeeHub and
                    // one without metadata, leave a list of one.
                    if (null != SmartDeviceManager.getInstance().getProductMeta(manufacturer, productName)) {
                        DiscoveredDevice discoveredDevice = new DiscoveredDevice();
                        discoveredDevice.setBrand(brand);
                        discoveredDevice.setManufacturer(manufacturer);
                        discoveredDevice.setProductName(productName);
                        discoveredDevice.setNeededPassword(isNeededPassword);
                        discoveredDevice.setSn(sn);
                        // Name, parent serial and room are copied only when present, otherwise the
                        // DiscoveredDevice keeps its own defaults.
                        if (null != device.getName()) {
                            discoveredDevice.setName(device.getName());
                        }
                        if (null != device.getParentDeviceSn()) {
                            discoveredDevice.setParentDeviceSn(device.getParentDeviceSn());
                        }
                        if (null != device.getRoomId()) {
                            discoveredDevice.setRoomId(device.getRoomId());
                        }
                        discoveredDevices.add(discoveredDevice);
                    } else {
                        SecureLog.debug(TAG, "productMeta = null");
                    }
                }
                // The listener receives the shared list itself, not a snapshot.
                if (null != listener) {
                    listener.onDevicesFound(discoveredDevices);
                }
            }

            @Override
            public void exception(ActionException e) {
                // After logging, the listener still gets the cleared, empty list, so a failed
                // request looks like no devices found.
                SecureLog.error(TAG, "getDiscoveredDeviceList error : " + e.getErrorMessage() + ":" + e.getErrorCode());
                if (null != discoveredDevices) {
                    discoveredDevices.clear();
                }
                if (null != listener) {
                    listener.onDevicesFound(discoveredDevices);
                }
            }
        });
    }
}
