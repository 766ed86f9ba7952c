/*
 * Holds the string error codes used across the SDK and maps some of them to readable messages.
 * Codes are compared as strings, so values like "016" keep their leading zeros. A static
 * initializer fills LOGIN_INVALID_CODES, so callers can test membership in that group with a
 * single contains call. The message map is empty until the first getErrorMessage call fills it.
 * From then on, a lookup returns the stored text, or a fallback that embeds the unknown code.
 */
package com.huawei.netopen.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Define error codes
 */
public final class ErrorCode {

    public static final String PASS_WILL_EXPRIRES = "103";
    /**
     * A public mutable set, filled with four codes by the static block below.
     */
    public static final Set<String> LOGIN_INVALID_CODES = new HashSet<String>();
    public static final String LOCAL_AUTH_FAIL = "LOCAL_AUTH_FAIL";
    public static final String FILE_TOO_LARGE = "144";
    public static final String PLUGIN_IS_NEWLY = "250";
    public static final String ONT_VERSION_NOT_NEED_UPDATE = "140";
    public static final String ONT_VERSION_IS_NEWLY = "141";
    public static final String ERROR_NO_RETURNPARAMETER = "-4";
    public static final String ERROR_QUEUE_IS_FULL = "-11";
    public static final String ONT_SSL_FAILED = "911";
    public static final String ERROR_ONT_FAILED = "-1";
    public static final String ERROR_CONNECT_TIMEOUT = "-2";
    public static final String ERROR_CONNECT_FAILED = "-3";
    public static final String ERROR_INVALID_PARAMETER = "-5";
    public static final String ERROR_EMPTY_RETURN = "-6";
    public static final String ERROR_SDK_EXCEPTION = "-7";
    public static final String ERROR_NOT_SUPPORT = "-8";
    public static final String ERROR_NOT_CALL_METHOD_INIT = "-9";
    public static final String ERROR_NOT_CALL_METHOD_LOGIN = "-10";
    public static final String ERROR_SSID_SERVICE_DISENABLE = "-160";
    public static final String ERROR_INVALID_MAC = "016";
    public static final String ERROR_DEVICE_OFFLINE = "020";
    public static final String ERROR_DEVICE_OFFLINE_30000118 = "30000118";
    public static final String ERROR_ACCOUNT_NOT_EXIST = "082";

    /**
     * ERROR_UNDEFIND is message text, not a code, and ERROR_UNDEFIND_CODE is a separate code.
     * getErrorMessage builds its own fallback text instead of using either.
     */
    public static final String ERROR_UNDEFIND = "undefind error";
    public static final String ERROR_UNDEFIND_CODE = "-99999";

    public static final String ERROR_OK = "0";

    static {
        LOGIN_INVALID_CODES.add("012");
        LOGIN_INVALID_CODES.add("027");
        LOGIN_INVALID_CODES.add("028");
        LOGIN_INVALID_CODES.add("106");
    }

    /**
     * These nested codes share the message map with the top-level codes, so their values must not
     * collide with any of them.
     */
    public static final class STORAGE {
        public static final String FILE_EXIST = "201";

        public static final String TOKEN_EXPIRE = "202";

        public static final String TOKEN_NULL = "203";
    }

    public static final String ERROR_FAILED = "999";

    private ErrorCode() {
    }

    /**
     * Empty until the first getErrorMessage call, and filled only on that call.
     */
    private static final Map<String, String> errorMessages = new HashMap<String, String>();

    /**
     * Get the error message by error code
     *
     * @param errorCode error code
     * @return error message
     */
    public static String getErrorMessage(String errorCode) {
        // Codes without an entry here, such as PASS_WILL_EXPRIRES, ERROR_OK or ERROR_FAILED,
        // always get the fallback text.
        if (errorMessages.isEmpty()) {
            errorMessages.put(ERROR_ONT_FAILED, "error in ONT");
            errorMessages.put(ERROR_CONNECT_TIMEOUT, "timeout");
            errorMessages.put(ERROR_CONNECT_FAILED, "connect failed");
            errorMessages.put(ERROR_NO_RETURNPARAMETER, "no returnParameter");
            errorMessages.put(ERROR_INVALID_PARAMETER, "invalid parameter");
            errorMessages.put(ERROR_EMPTY_RETURN, "empty return");
            errorMessages.put(ERROR_SDK_EXCEPTION, "java exception");
            errorMessages.put(ERROR_NOT_SUPPORT, "unimplement");
            errorMessages.put(ERROR_NOT_CALL_METHOD_INIT, "Please invoke initWith***() first.");
            errorMessages.put(ERROR_NOT_CALL_METHOD_LOGIN, "No account login information, " +
                    "please call method initWithAppAuth or login or isLogined again.");
            errorMessages.put(ERROR_INVALID_MAC, "Invalid MAC");
            errorMessages.put(ERROR_ACCOUNT_NOT_EXIST, "User account does not exist");
            errorMessages.put(ERROR_QUEUE_IS_FULL, "Request queue is full");
            errorMessages.put(STORAGE.FILE_EXIST, "file exist");
            errorMessages.put(STORAGE.TOKEN_EXPIRE, "token exoire,please refresh token");
            // ERROR_STORAGE_IS_NULL is declared at the end of the class. As a compile-time
            // constant it is usable here regardless of declaration order.
            errorMessages.put(ERROR_STORAGE_IS_NULL, "storage reflect fail");
            errorMessages.put(STORAGE.TOKEN_NULL, "tokn is null");
        }
        if (errorMessages.containsKey(errorCode)) {
            return errorMessages.get(errorCode);
        } else {
            // For example, code "555" yields "undefind error[555]", and a null code yields
            // "undefind error[null]".
            return "undefind error[" + errorCode + "]";
        }
    }

    public static final String ERROR_STORAGE_IS_NULL = "-12";
}
