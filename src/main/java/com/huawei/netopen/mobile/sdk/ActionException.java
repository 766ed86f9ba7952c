/*
 * Carries an error code and an optional message through Callback.exception; getErrorMessage falls
 * back to the text ErrorCode holds for the code when no message was given.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.common.util.ErrorCode;

/**
 * Error of an SDK call: a code of {@link ErrorCode} or of the platform, and its message.
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final String errorMessage;

    public ActionException(String errorCode) {
        this(errorCode, null);
    }

    public ActionException(String errorCode, String errorMessage) {
        // The message also goes to Exception, so getMessage is null for code-only errors while
        // getErrorMessage still resolves a text.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage == null ? ErrorCode.getErrorMessage(errorCode) : errorMessage;
    }
}
