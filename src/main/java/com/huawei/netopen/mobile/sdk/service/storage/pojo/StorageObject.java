/*
 * Mutable holder for one cloud storage entry. It names the entry and keeps its cloud path, local
 * path, parent folder path, URL, size, creation time and MD5 string. A StorageObjectType tells
 * folders from media kinds. Nothing is checked or derived: numbers default to 0 and strings and
 * type to null until set.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * A file or folder in cloud storage.
 */
public class StorageObject {
    private String name;

    private String cloudPath;

    /**
     * A long, so sizes above 2 GiB fit; 0 until set.
     */
    private long size;

    /**
     * Stored as a raw long and not converted to a date here.
     */
    private long createdTimestamp;

    private String url;

    private String foldPath;

    private String localPath;

    /**
     * Kept as received text; no hashing happens in this class.
     */
    private String md5;

    /**
     * Null until set, so callers must handle an entry with no type.
     */
    private StorageObjectType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFoldPath() {
        return foldPath;
    }

    public void setFoldPath(String foldPath) {
        this.foldPath = foldPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public StorageObjectType getType() {
        return type;
    }

    public void setType(StorageObjectType type) {
        this.type = type;
    }

    /**
     * Kind of a stored object; the names match the cloud's file categories.
     */
    public enum StorageObjectType {
        /**
         * DIRECTORY marks folders and the rest are file kinds, with OTHER for anything else.
         */
        DIRECTORY, MUSIC, PICTURE, VIDEO, OTHER
    }
}
