/*
 * Contract for one category folder. The file list may hold only some of its files, while getTotal
 * gives the full count, so a UI can show "showing N of total".
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * A folder holding files of one category, with some of its files and their total.
 */
public interface CategoryDirInfo {

    List<StorageFileInfo> getFileInfoList();

    String getName();

    String getPath();

    int getTotal();

    void setFileInfoList(List<StorageFileInfo> fileInfoList);

    void setName(String name);

    void setPath(String path);

    void setTotal(int total);
}
