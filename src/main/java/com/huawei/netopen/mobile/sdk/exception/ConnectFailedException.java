/*
 * Fixed-code ActionException: it always carries ErrorCode.ERROR_CONNECT_FAILED and no message, so
 * getErrorMessage looks the text up in ErrorCode.
 */
package com.huawei.netopen.mobile.sdk.exception;

import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.mobile.sdk.ActionException;

/**
 * The server could not be reached or the connection broke.
 */
public class ConnectFailedException extends ActionException {

    private static final long serialVersionUID = 1L;

    public ConnectFailedException() {
        super(ErrorCode.ERROR_CONNECT_FAILED);
    }
}
