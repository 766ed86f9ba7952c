/*
 * Contract for file operations on one disk. Most methods are asynchronous and report through a
 * Callback, Boolean for yes or no operations and typed results for listings. The two get overloads
 * return an InputStream directly, so the caller reads and closes it. Uploads go through put with
 * an UploadListener for progress and completion, and stopPut halts the upload in progress.
 * Listings page with a start index and count that are echoed in StorageFileListResult with its
 * total.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.listener.UploadListener;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.Category;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CategoryDirListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.SortType;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageFileListResult;

import java.io.InputStream;
import java.util.List;

/**
 * A disk of a home storage device: file operations on paths of the disk.
 */
public interface StorageDeviceDisk {

    void createDirectory(String path, Callback<Boolean> callback);

    void delete(String path, Callback<Boolean> callback);

    /**
     * Batch form of delete that reports one Boolean for the whole list.
     */
    void delete(List<String> paths, Callback<Boolean> callback);

    void exists(String path, Callback<Boolean> callback);

    /**
     * Synchronous, unlike most methods here; the returned stream belongs to the caller to close.
     */
    InputStream get(String path);

    /**
     * Reads from a byte offset, so a partly read file can continue from where it stopped.
     */
    InputStream get(String path, long offset);

    void getDiskInfo(Callback<StorageDiskInfo> callback);

    void getFileListByPath(String path, int startIndex, int count, Callback<StorageFileListResult> callback);

    /**
     * Adds filtering by Category and ordering by SortType, ascending unless descending is true.
     */
    void getFileListByPath(String path, int startIndex, int count, Category category, SortType sortType,
                           boolean descending, Callback<StorageFileListResult> callback);

    void getFileInfo(String path, Callback<StorageFileInfo> callback);

    void move(String sourcePath, String targetPath, Callback<Boolean> callback);

    void put(String path, InputStream inputStream, UploadListener listener);

    /**
     * Takes a start position, so an upload can continue at a byte position instead of from 0.
     */
    void put(String path, InputStream inputStream, UploadListener listener, long position);

    void stopPut();

    void rename(String path, String newName, Callback<Boolean> callback);

    void copy(String sourcePath, String targetPath, Callback<Boolean> callback);

    void getThumbnailMedianByPath(String path, Callback<InputStream> callback);

    void getThumbnailSmallByPath(String path, Callback<InputStream> callback);

    /**
     * isAllLevel chooses whether the search goes below the given path's immediate contents.
     */
    void searchByPath(String path, String conditions, boolean isAllLevel, Callback<List<StorageFileInfo>> callback);

    /**
     * dirStartIndex and dirCount page the folders; fileCount bounds how many files each
     * CategoryDirInfo carries beside its total.
     */
    void getCategoryFolderList(Category category, SortType sortType, int dirStartIndex, int dirCount,
                               int fileCount, Callback<CategoryDirListResult> callback);
}
