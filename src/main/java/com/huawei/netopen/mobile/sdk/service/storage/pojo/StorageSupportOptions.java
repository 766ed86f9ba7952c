/*
 * Three capability flags of a storage device, covering medium thumbnails, small thumbnails and
 * categories, each false in a new instance. writeToParcel boxes each boolean and writes it with
 * writeValue; CREATOR reads three values in the same order, casts each to Boolean and unboxes it
 * into the matching setter.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.IStorageSupportOptions;

/**
 * @description 存储支持的Options参数选项
 */
public class StorageSupportOptions  implements  Parcelable, IStorageSupportOptions{


    /**
     * 支持中等尺寸缩落图
     */
    private boolean supportMedianThumbnail;

    /**
     * 支持小尺寸缩落图
     */
    private boolean supportSmallThumbnail;

    /**
     * 支持分类
     */
    private boolean supportCategory;
    /**
     * 获取创建设备实例
     */
    public static final Parcelable.Creator<StorageSupportOptions> CREATOR = new Parcelable.Creator<StorageSupportOptions>() {
        /**
         * 获取返回设备实例
         * @param in Parcel实例
         * @return 设备实例
         */
        @Override
        public StorageSupportOptions createFromParcel(Parcel in) {
            StorageSupportOptions dev = new StorageSupportOptions();
            // The cast Boolean is auto-unboxed by the boolean setter parameter; writeToParcel only
            // writes boxed primitives, so the value read here is never null.
            dev.setSupportMedianThumbnail((Boolean)in.readValue(Boolean.class.getClassLoader()));
            dev.setSupportSmallThumbnail((Boolean)in.readValue(Boolean.class.getClassLoader()));
            dev.setSupportCategory((Boolean)in.readValue(Boolean.class.getClassLoader()));
            return dev;
        }

        /**
         * 返回新的设备实例
         * @param size 设备数量
         * @return 新的设备实例
         */
        @Override
        public StorageSupportOptions[] newArray(int size) {
            return new StorageSupportOptions[size];
        }
    };

    /**
     * 是否支持中图
     * @return 是否支持中图
     */
    @Override
    public boolean isSupportMedianThumbnail() {
        return supportMedianThumbnail;
    }

    /**
     * 是否支持缩略图
     * @return 是否支持缩略图
     */
    @Override
    public boolean isSupportSmallThumbnail() {
        return supportSmallThumbnail;
    }

    /**
     * 是否支持分类
     * @return 是否支持分类
     */

    @Override
    public boolean isSupportCategory() {
        return supportCategory;
    }

    public void setSupportMedianThumbnail(boolean supportMedianThumbnail) {
        this.supportMedianThumbnail = supportMedianThumbnail;
    }

    public void setSupportSmallThumbnail(boolean supportSmallThumbnail) {
        this.supportSmallThumbnail = supportSmallThumbnail;
    }

    public void setSupportCategory(boolean supportCategory) {
        this.supportCategory = supportCategory;
    }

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
        // Each primitive is autoboxed to Boolean and written with a type tag; the order must stay
        // medium, small, category to match createFromParcel.
        dest.writeValue(supportMedianThumbnail);
        dest.writeValue(supportSmallThumbnail);
        dest.writeValue(supportCategory);
    }
}
