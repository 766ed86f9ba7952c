/*
 * A Parcelable holder for one category directory: its name, its path, a total count and the list
 * of StorageFileInfo entries in it. writeToParcel writes the fields and CREATOR reads them in the
 * same order. The two orders must stay matched for the object to come back intact.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;

import java.util.List;

public class HomeCategoryDirInfo implements Parcelable, CategoryDirInfo {

    /**
     * Reads name, path, total and the list in the order writeToParcel writes them. Adding a field
     * means adding it at the same place on both sides.
     */
    public static final Creator<HomeCategoryDirInfo> CREATOR = new Creator<HomeCategoryDirInfo>() {

        @Override
        public HomeCategoryDirInfo createFromParcel(Parcel source) {
            HomeCategoryDirInfo dirInfo = new HomeCategoryDirInfo();
            dirInfo.setName(source.readString());
            dirInfo.setPath(source.readString());
            dirInfo.setTotal(source.readInt());
            // The StorageFileInfo class loader lets the list's elements be rebuilt when the parcel
            // is read.
            dirInfo.setFileInfoList(source.readArrayList(StorageFileInfo.class.getClassLoader()));
            return dirInfo;
        }

        @Override
        public HomeCategoryDirInfo[] newArray(int size) {
            return new HomeCategoryDirInfo[size];
        }
    };

    private String name;

    private String path;

    private int total;

    private List<StorageFileInfo> fileInfoList;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public List<StorageFileInfo> getFileInfoList() {
        return fileInfoList;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setFileInfoList(List<StorageFileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(total);
        // writeList writes each element by the parcel's own rules, so the list entries must be
        // types a Parcel can write.
        dest.writeList(fileInfoList);
    }

}
