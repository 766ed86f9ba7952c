/*
 * Read-only contract for one listing page; for example start 20, count 10, total 95 covers entries
 * 20 to 29.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * One page of a file listing: the files, where the page starts, its size and the total.
 */
public interface StorageFileListResult {

    int getCount();

    List<StorageFileInfo> getFileList();

    int getStartIndex();

    int getTotal();
}
