/*
 * Value object for one file or folder entry, filled field by field from JSON replies by
 * HomeStorageDeviceDisk and written to and read from a Parcel.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;

/**
 * file info
 */
public class HomeStorageFileInfo implements StorageFileInfo, Parcelable {

    /**
     * Reads in the order fileName, mTime, path, size, isDir; this matches writeToParcel, not the
     * order used when parsing JSON.
     */
    public static final Creator<HomeStorageFileInfo> CREATOR = new Parcelable.Creator<HomeStorageFileInfo>() {

        @Override
        public HomeStorageFileInfo createFromParcel(Parcel source) {
            HomeStorageFileInfo fileInfo = new HomeStorageFileInfo();
            fileInfo.setFileName(source.readString());
            fileInfo.setMTime(source.readLong());
            fileInfo.setPath(source.readString());
            fileInfo.setSize(source.readLong());
            // isDir was written boxed through writeValue, so it is read back as a Boolean and
            // unboxed when setDir is called.
            fileInfo.setDir((Boolean) source.readValue(Boolean.class.getClassLoader()));
            return fileInfo;
        }

        @Override
        public HomeStorageFileInfo[] newArray(int size) {
            return new HomeStorageFileInfo[size];
        }
    };

    private String fileName;

    private long mTime;

    private String path;

    private long size;

    /**
     * Stays false until setDir runs, which is also the value taken when a reply lacks isDir.
     */
    private boolean isDir;

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public long getMTime() {
        return this.mTime;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public boolean isDir() {
        return this.isDir;
    }

    /**
     * The setters do no checking, so null names and paths are stored as given.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMTime(long mTime) {
        this.mTime = mTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeLong(mTime);
        dest.writeString(this.path);
        dest.writeLong(size);
        // writeValue stores a type tag with the boxed Boolean, and the readValue call in CREATOR
        // relies on that tag.
        dest.writeValue(isDir);
    }

}
