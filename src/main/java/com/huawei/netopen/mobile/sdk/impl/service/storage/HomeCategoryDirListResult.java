/*
 * A Parcelable page of category directories. It holds how many entries the page contains, the
 * index it starts at, the overall total and the CategoryDirInfo list itself. writeToParcel writes
 * the three ints and the list, and CREATOR reads them back, in one fixed order.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirListResult;

import java.util.List;

public class HomeCategoryDirListResult implements Parcelable, CategoryDirListResult {

    /**
     * Reads count, startIndex and total, then the list, matching the write order exactly. Because
     * all three values are ints, reading them in another order would silently swap their values.
     */
    public static final Creator<HomeCategoryDirListResult> CREATOR = new Creator<HomeCategoryDirListResult>() {

        @Override
        public HomeCategoryDirListResult createFromParcel(Parcel source) {
            HomeCategoryDirListResult dirStructure = new HomeCategoryDirListResult();
            dirStructure.setCount(source.readInt());
            dirStructure.setStartIndex(source.readInt());
            dirStructure.setTotal(source.readInt());
            // The list is read with the class loader of the CategoryDirInfo interface. Its
            // elements come back as whatever concrete types were written.
            dirStructure.setCategoryDirInfoList(source.readArrayList(CategoryDirInfo.class.getClassLoader()));
            return dirStructure;
        }

        @Override
        public HomeCategoryDirListResult[] newArray(int size) {
            return new HomeCategoryDirListResult[size];
        }
    };

    private int count;

    private int startIndex;

    private int total;

    private List<CategoryDirInfo> categoryDirInfoList;


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public List<CategoryDirInfo> getCategoryDirInfoList() {
        return categoryDirInfoList;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setCategoryDirInfoList(List<CategoryDirInfo> categoryDirInfoList) {
        this.categoryDirInfoList = categoryDirInfoList;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in CREATOR must stay the same.
        dest.writeInt(count);
        dest.writeInt(startIndex);
        dest.writeInt(total);
        dest.writeList(categoryDirInfoList);
    }

}
