/*
 * Plain holder for a chosen file; both values stay null until set and are stored without any check
 * that the path exists.
 */
package com.huawei.netopen.common.entity;

/**
 * A file the user chose for a plug-in page: where it is stored and its path.
 */
public class StorageFile {
    private String storageType;

    private String filePath;

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(final String storageType) {
        this.storageType = storageType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }
}
