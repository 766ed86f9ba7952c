/*
 * Turns an SDK ActionException into user feedback: a toast, a log line, and for some codes a
 * return to the login screen. handleErrorWithResId resolves a string resource and delegates to
 * handleError. On its first call, handleError fills a static table that maps codes to messages,
 * then looks up the exception's error code in it. It then either shows the mapped message with
 * code-specific handling or falls back to the caller's message, and it finishes by logging the
 * caller's message, the code and the exception's message.
 */
package com.fenvato.smarthome.account;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码的处理通用类
 */
public class ActionErrorHandler {

    /**
     * Filled on the first handleError call and never reloaded. Keys are compared as exact strings,
     * so "012" and "12" are different codes.
     */
    private static final Map<String, String> errorMessages = new HashMap<>();

    /**
     * 通用错误码处理方法
     *
     * @param e          异常
     * @param msgStrId   错误消息
     * @param tag        日志打印
     */
    public static void handleErrorWithResId(ActionException e, int msgStrId, String tag) {
        // The resolved text is shown only when the error code has no usable mapped message, but it
        // is always part of the log line.
        String errorMessage = BaseApplication.getInstance().getString(msgStrId);
        handleError(e, errorMessage, tag);
    }


    public static void handleError(ActionException e, String errorMessage, String tag) {
        // 错误码，错误信息
        if (errorMessages.isEmpty()) {
            errorMessages.put("-1", BaseApplication.getInstance().getString(R.string.ExceptionRaised));
            errorMessages.put("-2", BaseApplication.getInstance().getString(R.string.net_connect_timeout));
            errorMessages.put("-3", BaseApplication.getInstance().getString(R.string.net_connect_failed));

            errorMessages.put("-5", BaseApplication.getInstance().getString(R.string.input_param_error));
            errorMessages.put("-6", BaseApplication.getInstance().getString(R.string.error__6));
            errorMessages.put("-9", BaseApplication.getInstance().getString(R.string.error__9));
            errorMessages.put("7", BaseApplication.getInstance().getString(R.string.error_communication_timeout));
            errorMessages.put("012", BaseApplication.getInstance().getString(R.string.error_012));
            errorMessages.put("013", BaseApplication.getInstance().getString(R.string.error_013));
            errorMessages.put("015", BaseApplication.getInstance().getString(R.string.my_family_exist_family));
            errorMessages.put("016", BaseApplication.getInstance().getString(R.string.error_invalid_mac));
            errorMessages.put("028", BaseApplication.getInstance().getString(R.string.error_invalid_client_id));
            errorMessages.put("020", BaseApplication.getInstance().getString(R.string.ont_offline));
            errorMessages.put("009", BaseApplication.getInstance().getString(R.string.phone_registered));
            errorMessages.put("032", BaseApplication.getInstance().getString(R.string.get_family_register_info_failed));
            errorMessages.put("039", BaseApplication.getInstance().getString(R.string.phone_not_register));
            errorMessages.put("102", BaseApplication.getInstance().getString(R.string.error_102));
            errorMessages.put("168", BaseApplication.getInstance().getString(R.string.error_plugin_is_starting));
            errorMessages.put("189", BaseApplication.getInstance().getString(R.string.error_189));
            errorMessages.put("2003", BaseApplication.getInstance().getString(R.string.error_sn_does_not_exist));
            errorMessages.put("2004", BaseApplication.getInstance().getString(R.string.error_device_added));
            errorMessages.put("2008", BaseApplication.getInstance().getString(R.string.error_2008));
        }

        String errorMsg;
        // A code with no entry, or whose resource string is empty, leaves errorMsg empty and so
        // takes the fallback branch below.
        if (errorMessages.containsKey(e.getErrorCode())) {
            errorMsg = errorMessages.get(e.getErrorCode());
        } else {
            errorMsg = "";
        }
        // 未匹配到错误码时，显示传入的错误信息
        if (!TextUtils.isEmpty(errorMsg)) {
            String errorCode = e.getErrorCode();
            // These three codes show the same-account login tip as a long toast, open the login
            // screen if none is present, and finish every other activity.
            if ("028".equals(errorCode)
                    || "189".equals(errorCode)
                    || "012".equals(errorCode)) {

                ToastUtils.getInstance().show(BaseApplication.getInstance().getString(R.string.same_account_login_tip), Toast.LENGTH_LONG);
                if (!BaseApplication.getInstance().hasLoginActivity()) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context, not from an activity.
                    Intent intent = new Intent("android.intent.action.login");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    BaseApplication.getInstance().startActivity(intent);
                }
                BaseApplication.getInstance().finishAllExceptLogin();

            } else if ("-9".equals(errorCode)) {
                // For -9 the toast shows the error__7 text instead of the mapped message; it then
                // returns to login like the branch above.
                ToastUtils.getInstance().show(BaseApplication.getInstance().getString(R.string.error__7), Toast.LENGTH_LONG);
                if (!BaseApplication.getInstance().hasLoginActivity()) {
                    Intent intent = new Intent("android.intent.action.login");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    BaseApplication.getInstance().startActivity(intent);
                }
                BaseApplication.getInstance().finishAllExceptLogin();
                // System.exit(0) ends the whole process, so for code -9 nothing after this line
                // runs, including the log call at the end of the method.
                System.exit(0);
            } else if ("013".equals(errorCode)) {
                // 013 uses its mapped text with a long toast; every other mapped code uses the
                // default duration.
                ToastUtils.getInstance().show(errorMsg, Toast.LENGTH_LONG);
            } else {
                ToastUtils.getInstance().show(errorMsg);
            }
        } else {
            // Example: with caller message "Login failed", an unmapped code and exception message
            // "timeout", the toast reads "Login failed:timeout".
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                ToastUtils.getInstance().show(errorMessage + ":" + e.getErrorMessage());
            } else {
                ToastUtils.getInstance().show(errorMessage);
            }
        }
        // Logs the caller's message rather than the mapped one, so the log line has the same form
        // for mapped and unmapped codes.
        SecureLog.error(tag, errorMessage + ":" + e.getErrorCode() + ":" + e.getErrorMessage());
    }
}
