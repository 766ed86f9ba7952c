package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

/**
 * Driver of a cloud storage (OceanStor S3, WO cloud, netopen DFS): list, get, delete, icon and
 * upload of the objects under a path.
 */
public interface IStorageDriverService {

    /**
     * 初始化云存储信息
     *
     * @param cloudInitParam 请求参数
     * @param callback       接收回调通知的对象
     */
    void initCloudInfo(CloudInitParam cloudInitParam, Callback<StorageReqResult> callback);

    /**
     * 列举对象
     *
     * @param objectListing 请求参数
     * @param callback      接收回调通知的对象
     */
    void listObject(ObjectListing objectListing, Callback<StorageReqListResult> callback);

    /**
     * 下载对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void getObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    /**
     * 删除对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void deleteObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    /**
     * 获取对象缩略图
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void getFileIcon(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    /**
     * 上传对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void uploadObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);
}
