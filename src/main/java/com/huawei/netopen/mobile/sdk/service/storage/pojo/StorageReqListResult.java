/*
 * Carries the outcome of a cloud storage listing: a success flag and the listed StorageObject
 * entries, read back exactly as set.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * Result of listing cloud storage.
 */
public class StorageReqListResult {
    private boolean sucess;

    /**
     * Null until setStorageObjectList is called; the setter keeps the caller's list reference, so
     * later changes to that list show here.
     */
    private List<StorageObject> storageObjectList;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public List<StorageObject> getStorageObjectList() {
        return storageObjectList;
    }

    public void setStorageObjectList(List<StorageObject> storageObjectList) {
        this.storageObjectList = storageObjectList;
    }
}
