/*
 * Holds one network storage device's identity, description, type, supported options, status and
 * two disk lists, and carries them across Android Parcel boundaries. writeToParcel emits nine
 * entries in a fixed order: four strings, then type, options, the StorageDeviceDisk list, status
 * and the StorageDiskInfo list. CREATOR.createFromParcel reads them back in exactly that order
 * through the public setters, so a field added or moved must be changed on both sides together.
 * The getters implement IHomeStorageDevice and return the stored references themselves.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageSupportOptions;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;

import java.util.List;

/**
 * @description 网络存储设备信息
 */
public class HomeStorageDevice implements Parcelable, IHomeStorageDevice {
    /**
     * 设备SN
     */
    private String deviceSn;

    /**
     * 存储设备ID
     */
    private String deviceId;

    /**
     * 存储设备名称
     */
    private String name;

    /**
     * 存储设备描述
     */
    private String desc;

    /**
     * 存储设备类型
     */
    private StorageDeviceType storageDeviceType;

    /**
     * 存设备支持的操作类型
     */
    private IStorageSupportOptions supportOptions;

    /**
     * 存储设备硬盘列表
     */
    private List<StorageDeviceDisk> storageDeviceDiskList;


    /**
     * 存储设备状态
     */
    private StorageDeviceStatus storageDeviceStatus;

    /**
     * 存储磁盘列表
     */
    private List<StorageDiskInfo> storageDiskInfoList;

    /**
     * 获取创建设备实例
     */
    public static final Parcelable.Creator<HomeStorageDevice> CREATOR = new Parcelable.Creator<HomeStorageDevice>() {
        /**
         * 获取返回设备实例
         * @param in Parcel实例
         * @return 设备实例
         */
        @Override
        public HomeStorageDevice createFromParcel(Parcel in) {
            // Reads entries in the same sequence writeToParcel writes them; a mismatch would
            // silently put one string into another field or fail at one of the casts below.
            HomeStorageDevice dev = new HomeStorageDevice();
            dev.setDeviceSn(in.readString());
            dev.setDeviceId(in.readString());
            dev.setName(in.readString());
            dev.setDesc(in.readString());
            // readValue restores whatever writeValue tagged, including null, so each cast succeeds
            // only if the written object was of the cast type.
            dev.setStorageDeviceType((StorageDeviceType) in.readValue(StorageDeviceType.class.getClassLoader()));
            dev.setSupportOptions((IStorageSupportOptions) in.readValue(IStorageSupportOptions.class.getClassLoader()));
            // readArrayList rebuilds elements with the given class loader and returns null if a
            // null list was written; the result is assigned unchecked to the typed list.
            dev.setStorageDeviceDiskList(in.readArrayList(StorageDeviceDisk.class.getClassLoader()));
            dev.setStorageDeviceStatus((StorageDeviceStatus) in.readValue(StorageDeviceStatus.class.getClassLoader()));
            dev.setStorageDiskInfoList(in.readArrayList(StorageDiskInfo.class.getClassLoader()));
            return dev;

        }

        /**
         * 返回新的设备实例
         * @param size 设备数量
         * @return 新的设备实例
         */
        @Override
        public HomeStorageDevice[] newArray(int size) {
            return new HomeStorageDevice[size];
        }
    };

    /**
     * 返回存储设备类型
     * @return 存储设备类型
     */
    @Override
    public StorageDeviceType getStorageDeviceType() {
        return storageDeviceType;
    }

    /**
     * 返回SN
     * @return 存储的SN
     */
    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * 获取deviceID
     * @return 存储的deviceID
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 返回存储设备名称
     * @return 设备名称
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 返回存储设备硬盘列表
     * @return 设备硬盘列表
     */
    @Override
    public List<StorageDeviceDisk> getStorageDeviceDiskList() {
        return storageDeviceDiskList;
    }

    /**
     * 返回存储设备支持的选项
     * @return 设备支持的选项
     */
    @Override
    public IStorageSupportOptions getSupportOptions() {
        return supportOptions;
    }

    /**
     * 返回存储设备的状态
     * @return 设备状态
     */
    @Override
    public StorageDeviceStatus getStorageDeviceStatus() {
        return storageDeviceStatus;
    }

    /**
     * 获取存储设备的描述
     * @return 设备描述
     */
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * 获取存储磁盘列表
     * @return 磁盘列表
     */
    @Override
    public List<StorageDiskInfo> getStorageDiskInfos() {
        // Returns the same field as getStorageDiskInfoList, so changes to the returned list change
        // this device.
        return storageDiskInfoList;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStorageDeviceType(StorageDeviceType storageDeviceType) {
        this.storageDeviceType = storageDeviceType;
    }

    public void setSupportOptions(IStorageSupportOptions supportOptions) {
        this.supportOptions = supportOptions;
    }

    public void setStorageDeviceDiskList(List<StorageDeviceDisk> storageDeviceDiskList) {
        this.storageDeviceDiskList = storageDeviceDiskList;
    }

    /**
     * Second accessor for the same list as getStorageDiskInfos; it overrides nothing.
     */
    public List<StorageDiskInfo> getStorageDiskInfoList() {
        return storageDiskInfoList;
    }

    public void setStorageDiskInfoList(List<StorageDiskInfo> storageDiskInfoList) {
        this.storageDiskInfoList = storageDiskInfoList;
    }

    public void setStorageDeviceStatus(StorageDeviceStatus storageDeviceStatus) {
        this.storageDeviceStatus = storageDeviceStatus;
    }

    /**
     * Zero means no file descriptors are among the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入存储设备信息
     * @param dest Parcel实例
     * @param flags 标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString on the other side returns it as null.
        dest.writeString(deviceSn);
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(desc);
        // writeValue writes a type tag before each object; a runtime value Parcel cannot marshal
        // makes this throw RuntimeException.
        dest.writeValue(storageDeviceType);
        dest.writeValue(supportOptions);
        // writeList writes the size followed by each element through writeValue, matching
        // readArrayList in the creator.
        dest.writeList(storageDeviceDiskList);
        dest.writeValue(storageDeviceStatus);
        dest.writeList(storageDiskInfoList);

    }
}
