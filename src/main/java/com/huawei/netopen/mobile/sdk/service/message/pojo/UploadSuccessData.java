/*
 * Records where an uploaded file ended up: its name, its path and whether it was stored in the
 * cloud or on the smart gateway. It is a plain holder with getters and setters, not a Parcelable.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

public class UploadSuccessData
{
    private String fileName;
    private String filePath;
    private StorageType storageType;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public StorageType getStorageType()
    {
        return storageType;
    }

    public void setStorageType(StorageType storageType)
    {
        this.storageType = storageType;
    }

    /**
     * The two storage places an upload can report.
     */
    public enum StorageType
    {
        CLOUD, SMARTGATEWAY
    }
}
