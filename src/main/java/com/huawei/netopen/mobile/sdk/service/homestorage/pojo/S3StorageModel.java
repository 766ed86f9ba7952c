/*
 * Describes one stored object. The same type serves as a listing entry, as the upload request for
 * uploadObject and as the object inside a StorageResponse.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;

/**
 * An object in S3 cloud storage.
 */
public class S3StorageModel {
    /**
     * Full path in cloud storage, kept apart from the bare name below; renameObject and moveObject
     * take paths of this kind.
     */
    private String cloudPath;

    private String name;

    private StorageObject.StorageObjectType type;

    /**
     * Path on the device, kept separate from cloudPath.
     */
    private String localPath;

    /**
     * Primitive longs, so size and createdTimestamp read 0 when never set.
     */
    private long size;

    private long createdTimestamp;

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StorageObject.StorageObjectType getType() {
        return type;
    }

    public void setType(StorageObject.StorageObjectType type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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
}
