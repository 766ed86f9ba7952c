package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.GetStorageDeviceDiskParam;

import java.util.List;

/**
 * @description <p> 家庭存储服务: 网关的存储设备及其磁盘</p>
 */
public interface IHomeStorageService {

    /**
     * 获取网关下的存储设备列表
     *
     * @param deviceId 网关ID
     * @param callback 接收回调通知的对象
     */
    void getStorageDeviceList(String deviceId, Callback<List<IHomeStorageDevice>> callback);

    /**
     * 获取一个存储设备
     *
     * @param deviceId        网关ID
     * @param storageDeviceId 存储设备ID
     * @param callback        接收回调通知的对象
     */
    void getStorageDevice(String deviceId, String storageDeviceId, Callback<IHomeStorageDevice> callback);

    /**
     * 获取存储设备的一个磁盘
     *
     * @param deviceId 网关ID
     * @param param    请求参数
     * @param callback 接收回调通知的对象
     */
    void getStorageDeviceDisk(String deviceId, GetStorageDeviceDiskParam param, Callback<StorageDeviceDisk> callback);
}
