package com.huawei.netopen.mobile.sdk;

/**
 * Result of an SDK call that only tells whether it succeeded.
 */
public class BaseResult {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
