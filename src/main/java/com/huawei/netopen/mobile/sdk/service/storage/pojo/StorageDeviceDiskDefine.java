/*
 * Names one disk on a storage device by pairing the device ID with the disk name, in two forms.
 * For Android Parcel, writeToParcel writes the ID and then the name, and CREATOR reads them back
 * in that order into a blank instance through the public setters. For JSON, toJSONObject emits the
 * keys storageDeviceId and storageDeviceDiskName.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 存储设备磁盘定义
 */
public class StorageDeviceDiskDefine implements Parcelable, IJSONObject {





    //存储设备ID
    private String storageDeviceId;
    //存储设备磁盘名称
    private String storageDeviceDiskName;

    /**
     * 获取创建设备实例
     */
    public static final Parcelable.Creator<StorageDeviceDiskDefine> CREATOR = new Parcelable.Creator<StorageDeviceDiskDefine>() {
        /**
         * 获取返回设备实例
         * @param in Parcel实例
         * @return 设备实例
         */
        @Override
        public StorageDeviceDiskDefine createFromParcel(Parcel in) {
            // Order must match writeToParcel; swapping these two reads would swap ID and name
            // without any error.
            StorageDeviceDiskDefine storageDeviceDiskDefine = new StorageDeviceDiskDefine();
            storageDeviceDiskDefine.setStorageDeviceId(in.readString());
            storageDeviceDiskDefine.setStorageDeviceDiskName(in.readString());
            return storageDeviceDiskDefine;
        }

        /**
         * 返回新的设备实例
         * @param size 设备数量
         * @return 新的设备实例
         */
        @Override
        public StorageDeviceDiskDefine[] newArray(int size) {
            return new StorageDeviceDiskDefine[size];
        }
    };

    /**
     * 返回存储设备ID
     * @return 存储设备ID
     */
    public String getStorageDeviceId() {
        return storageDeviceId;
    }


    /**
     * 设置存储设备ID
     * @param storageDeviceId 存储设备ID
     *
     */

    public void setStorageDeviceId(String storageDeviceId) {
        this.storageDeviceId = storageDeviceId;
    }


    /**
     * 返回存储设备磁盘名称
     * @return 存储设备磁盘名称
     */

    public String getStorageDeviceDiskName() {
        return storageDeviceDiskName;
    }

    /**
     * 设置存储设备磁盘名称
     * @param storageDeviceDiskName 存储设备磁盘名称
     */

    public void setStorageDeviceDiskName(String storageDeviceDiskName) {
        this.storageDeviceDiskName = storageDeviceDiskName;
    }

    /**
     * Zero means no file descriptors are written.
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
        dest.writeString(storageDeviceId);
        dest.writeString(storageDeviceDiskName);
    }

    /**
     * 获取Json对象
     * @return 获取Json对象
     */

    @Override
    public JSONObject toJSONObject() {
        // org.json's put drops a key whose value is null, so an unset field is absent from the
        // output rather than written as JSON null. If put throws, the error is logged and the
        // object filled so far is returned, never null.
        JSONObject object = new JSONObject();
        try {
            object.put("storageDeviceId", storageDeviceId);
            object.put("storageDeviceDiskName",storageDeviceDiskName);
        } catch (JSONException e) {
            Logger.error("StorageDeviceDiskDefine", "JSONException");
        }
        return object;
    }
}
