/*
 * Upload listener that receives progress counts and, through the inherited Callback<Boolean>, the
 * final result or the error.
 */
package com.huawei.netopen.mobile.sdk.service.storage.listener;

import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Listener of an upload: bytes sent so far, then true when done, or the error.
 */
public interface UploadListener extends Callback<Boolean> {

    void onProgressChange(long bytesTransferred);
}
