/*
 * Outcome of one storage call. sucess is a primitive that defaults to false, so a response never
 * marked true reads as a failure, and storageObject stays null unless set.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * Result of a cloud storage request; errMsg also carries the byte count of a download.
 */
public class StorageResponse {
    private boolean sucess;

    /**
     * Being a String, any numeric count stored here must be parsed.
     */
    private String errMsg;

    private S3StorageModel storageObject;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public S3StorageModel getStorageObject() {
        return storageObject;
    }

    public void setStorageObject(S3StorageModel storageObject) {
        this.storageObject = storageObject;
    }
}
