/*
 * Plain holder for a disk's name, node path, total and used values, filled by
 * HomeStorageDeviceDisk from a getDiskInfo reply and able to travel through a Parcel.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;

public class HomeStorageDiskInfo implements StorageDiskInfo, Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them, which is name, nodePath, total and then
     * used; changing one side without the other would shift values into the wrong fields.
     */
    public static final Creator<HomeStorageDiskInfo> CREATOR = new Creator<HomeStorageDiskInfo>() {
        @Override
        public HomeStorageDiskInfo createFromParcel(Parcel source) {
            HomeStorageDiskInfo diskInfo = new HomeStorageDiskInfo();

            diskInfo.setName(source.readString());
            diskInfo.setNodePath(source.readString());
            diskInfo.setTotal(source.readLong());
            diskInfo.setUsed(source.readLong());

            return diskInfo;
        }

        @Override
        public HomeStorageDiskInfo[] newArray(int size) {
            return new HomeStorageDiskInfo[size];
        }
    };

    private String name;

    private String nodePath;

    /**
     * total and used hold whatever numbers the reply gave, 0 when the reply lacked them; nothing
     * here checks used against total.
     */
    private long total;

    private long used;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNodePath() {
        return this.nodePath;
    }

    @Override
    public long getTotal() {
        return this.total;
    }

    @Override
    public long getUsed() {
        return this.used;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public void setUsed(long used) {
        this.used = used;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings are followed by two longs, and this order must stay in step with CREATOR.
        dest.writeString(this.name);
        dest.writeString(this.nodePath);
        dest.writeLong(this.total);
        dest.writeLong(this.used);
    }
}
