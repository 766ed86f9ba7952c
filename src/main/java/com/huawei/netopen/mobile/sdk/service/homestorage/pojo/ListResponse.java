/*
 * One listing page. sucess is a primitive that defaults to false, while truncated is a boxed
 * Boolean that stays null until set, so unboxing it without a null check can throw.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import java.util.List;

/**
 * One page of a cloud object listing.
 */
public class ListResponse {
    private boolean sucess;

    /**
     * Null until set, which is distinct from an empty list.
     */
    private List<S3StorageModel> storageObjectList;

    private Boolean truncated;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public List<S3StorageModel> getStorageObjectList() {
        return storageObjectList;
    }

    public void setStorageObjectList(List<S3StorageModel> storageObjectList) {
        this.storageObjectList = storageObjectList;
    }

    public Boolean getTruncated() {
        return truncated;
    }

    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }
}
