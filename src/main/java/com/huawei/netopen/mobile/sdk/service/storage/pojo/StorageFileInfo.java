/*
 * Read-only contract for one listing entry; isDir separates folders from files.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * A file or folder on a storage disk.
 */
public interface StorageFileInfo {

    String getFileName();

    long getMTime();

    String getPath();

    long getSize();

    boolean isDir();
}
