/*
 * Holds the outcome of one cloud storage request: a success flag, the object involved, transfer
 * speed and progress, and an error message, each set and read through plain accessors.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Result of a cloud storage request, with the object, speed and progress of a transfer.
 */
public class StorageReqResult {
    /**
     * False by default, so a result built without calling setSucess reads as failed.
     */
    private boolean sucess;

    private StorageObject storageObject;

    private String speed;

    /**
     * Int progress that defaults to 0; no range is enforced here.
     */
    private int process;

    private String errMsg;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public StorageObject getStorageObject() {
        return storageObject;
    }

    public void setStorageObject(StorageObject storageObject) {
        this.storageObject = storageObject;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
