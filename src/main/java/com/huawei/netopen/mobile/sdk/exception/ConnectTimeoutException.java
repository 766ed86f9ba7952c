/*
 * Fixed-code ActionException: it always carries ErrorCode.ERROR_CONNECT_TIMEOUT and no message, so
 * getErrorMessage looks the text up in ErrorCode.
 */
package com.huawei.netopen.mobile.sdk.exception;

import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.mobile.sdk.ActionException;

/**
 * The server did not answer in time.
 */
public class ConnectTimeoutException extends ActionException {

    private static final long serialVersionUID = 1L;

    public ConnectTimeoutException() {
        super(ErrorCode.ERROR_CONNECT_TIMEOUT);
    }
}
