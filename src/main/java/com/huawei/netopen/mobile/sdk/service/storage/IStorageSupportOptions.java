/*
 * Capability flags of one storage device, read through IHomeStorageDevice.getSupportOptions.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

/**
 * Optional operations a home storage device supports.
 */
public interface IStorageSupportOptions {

    boolean isSupportMedianThumbnail();

    boolean isSupportSmallThumbnail();

    boolean isSupportCategory();
}
