/*
 * Carries one page of a storage file listing, with the file entries plus count, start index and
 * total, and lets it cross process boundaries through Android's Parcel mechanism. The nested
 * creator rebuilds an instance by calling the setters in exactly the order writeToParcel emits the
 * fields, so the two must be kept in step.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileListResult;

import java.util.List;

public class HomeStorageFileListResult implements Parcelable, StorageFileListResult {
    
    /**
     * Reads the three ints as count, start index and total, then the list; reading them in any
     * other order than writeToParcel writes them would put values into the wrong fields.
     */
    public static final Parcelable.Creator<HomeStorageFileListResult> CREATOR = new Parcelable.Creator<HomeStorageFileListResult>() {
        @Override
        public HomeStorageFileListResult createFromParcel(Parcel parcel) {
            HomeStorageFileListResult result = new HomeStorageFileListResult();
            result.setCount(parcel.readInt());
            result.setStartIndex(parcel.readInt());
            result.setTotal(parcel.readInt());
            // The class loader of StorageFileInfo is passed so that list elements written by
            // writeList can be resolved to their classes when read back.
            result.setFileList(parcel.readArrayList(StorageFileInfo.class.getClassLoader()));
            return result;
        }

        @Override
        public HomeStorageFileListResult[] newArray(int size) {
            return new HomeStorageFileListResult[size];
        }
    };
    
    /**
     * Stored and returned as the same reference; neither the getter nor the setter takes a copy.
     */
    private List<StorageFileInfo> fileList;
    
    private int count;
    
    private int startIndex;
    
    private int total;

    /** 
     * 获取
     * @return count 
     */
    @Override
    public int getCount() {
        return count;
    }

    /** 
     * 获取
     * @return fileList 
     */
    @Override
    public List<StorageFileInfo> getFileList() {
        return fileList;
    }

    /** 
     * 获取
     * @return startIndex 
     */
    @Override
    public int getStartIndex() {
        return startIndex;
    }

    /** 
     * 获取
     * @return total 
     */
    @Override
    public int getTotal() {
        return total;
    }

    /**
     * 设置
     * @param count 数量
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置
     * @param fileList 文件列表
     */
    public void setFileList(List<StorageFileInfo> fileList) {
        this.fileList = fileList;
    }

    /**
     * 设置
     * @param startIndex 开始索引
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * 设置
     * @param total 总数
     */
    public void setTotal(int total) {
        this.total = total;
    }
    
    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(count);
        parcel.writeInt(startIndex);
        parcel.writeInt(total);
        parcel.writeList(fileList);
    }
}
