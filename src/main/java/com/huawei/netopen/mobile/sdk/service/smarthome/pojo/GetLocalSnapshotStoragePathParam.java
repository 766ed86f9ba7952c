/*
 * Carries the list of camera serial numbers for a snapshot storage path query, held by reference
 * and not copied.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import java.util.List;

/**
 * Camera SNs whose local snapshot storage paths are asked for.
 */
public class GetLocalSnapshotStoragePathParam {
    private List<String> deviceSnList;

    public void setDeviceSnList(List<String> deviceSnList) {
        this.deviceSnList = deviceSnList;
    }

    /**
     * The list set by setDeviceSnList.
     */
    public List<String> getDeviceList() {
        // The getter's name drops "Sn" but returns the same field; it is null until the setter
        // runs.
        return deviceSnList;
    }
}
