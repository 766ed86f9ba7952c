package com.huawei.netopen.mobile.sdk.service.homestorage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;

import java.util.List;

/**
 * @description <p> 家庭云存储服务: 家庭 S3 存储中的对象</p>
 */
public interface IHomeStorageService {

    /**
     * 列举对象
     *
     * @param request  请求参数
     * @param callback 接收回调通知的对象
     */
    void listObject(ListRequest request, Callback<ListResponse> callback);

    /**
     * 下载对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void getObject(ObjectStorage objectStorage, Callback<StorageResponse> callback);

    /**
     * 删除多个对象
     *
     * @param objectStorages 请求参数
     * @param callback       接收回调通知的对象
     */
    void deleteObject(List<ObjectStorage> objectStorages, Callback<StorageResponse> callback);

    /**
     * 删除对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void deleteObject(ObjectStorage objectStorage, Callback<StorageResponse> callback);

    /**
     * 上传对象
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void uploadObject(S3StorageModel objectStorage, Callback<UploadResult> callback);

    /**
     * 重命名对象
     *
     * @param cloudPath 对象路径
     * @param newName   新名称
     * @param callback  接收回调通知的对象
     */
    void renameObject(String cloudPath, String newName, Callback<StorageResponse> callback);

    /**
     * 移动对象
     *
     * @param originaCloudPath 原路径
     * @param targetCloudPath  目标路径
     * @param callback         接收回调通知的对象
     */
    void moveObject(String originaCloudPath, String targetCloudPath, Callback<StorageResponse> callback);

    /**
     * 复制对象
     *
     * @param originaCloudPath 原路径
     * @param targetCloudPath  目标路径
     * @param callback         接收回调通知的对象
     */
    void copyObject(String originaCloudPath, String targetCloudPath, Callback<StorageResponse> callback);

    /**
     * 获取对象缩略图
     *
     * @param objectStorage 请求参数
     * @param callback      接收回调通知的对象
     */
    void getFileIcon(ObjectStorage objectStorage, Callback<StorageResponse> callback);
}
