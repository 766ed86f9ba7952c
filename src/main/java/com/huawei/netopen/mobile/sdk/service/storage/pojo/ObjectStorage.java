/*
 * Holds the paths of one stored object for the storage driver calls (get, delete, icon, upload),
 * all strings stored as given.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Cloud path, local path and root folder of a stored object.
 */
public class ObjectStorage {
    /**
     * Path of the object on the cloud side; null until set.
     */
    private String filePath;

    private String localPath;

    /**
     * Root folder under which the object sits; no path joining is done here.
     */
    private String rootPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
