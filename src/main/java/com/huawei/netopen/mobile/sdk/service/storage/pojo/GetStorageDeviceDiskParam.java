/*
 * Request naming a storage device and one of its disks. It is turned into a JSONObject through the
 * IJSONObject contract when sent to the gateway. Only the device id has a getter; both values go
 * into the JSON body.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storage device and disk to read, sent to the gateway as JSON.
 */
public class GetStorageDeviceDiskParam implements IJSONObject {
    private String storageDeviceId;

    private String storageDeviceDiskName;

    public String getStorageDeviceId() {
        return storageDeviceId;
    }

    public void setStorageDeviceId(String storageDeviceId) {
        this.storageDeviceId = storageDeviceId;
    }

    public void setStorageDeviceDiskName(String storageDeviceDiskName) {
        this.storageDeviceDiskName = storageDeviceDiskName;
    }

    @Override
    public JSONObject toJSONObject() {
        // A new object on each call, so a returned JSON does not see later setter changes.
        JSONObject object = new JSONObject();
        try {
            // On Android's org.json, put with a null value removes the key, so an unset id or disk
            // name is left out of the JSON rather than sent as null.
            object.put("storageDeviceId", storageDeviceId);
            object.put("storageDeviceDiskName", storageDeviceDiskName);
        } catch (JSONException e) {
            // The exception is logged without rethrowing, and the object is still returned,
            // possibly with fewer keys.
            Logger.error("GetStorageDeviceDiskParam", "JSONException");
        }
        return object;
    }
}
