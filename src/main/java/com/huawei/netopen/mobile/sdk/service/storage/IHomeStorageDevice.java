/*
 * Read-only view of one gateway storage device. It exposes identity, status, capability flags and
 * two disk views: StorageDeviceDisk objects for file operations and StorageDiskInfo entries for
 * name and size figures.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;

import java.util.List;

/**
 * A storage device of the home gateway (USB disk, storage device or cloud) with its disks.
 */
public interface IHomeStorageDevice {

    /**
     * Kind of storage device; the gateway's "storageDeviceType" carries the constant name.
     */
    enum StorageDeviceType {
        /**
         * Callers parse the received name with valueOf, so renaming a constant breaks that
         * parsing.
         */
        USB, DEVICE, CLOUD
    }

    /**
     * Status of a storage device.
     */
    enum StorageDeviceStatus {
        ONLINE
    }

    StorageDeviceType getStorageDeviceType();

    String getDeviceSn();

    String getDeviceId();

    String getName();

    String getDesc();

    /**
     * Disk handles used for file operations, unlike getStorageDiskInfos, which gives only size
     * figures.
     */
    List<StorageDeviceDisk> getStorageDeviceDiskList();

    /**
     * Tells callers which optional disk operations, such as thumbnails and categories, apply to
     * this device.
     */
    IStorageSupportOptions getSupportOptions();

    StorageDeviceStatus getStorageDeviceStatus();

    List<StorageDiskInfo> getStorageDiskInfos();
}
