/*
 * Shows and logs an error for calls that report a code separately from any exception. handleError
 * fills a static table on first use that maps codes to text, mixing string resources with fixed
 * Chinese text. It toasts the mapped text when errorCode matches, otherwise the caller's message,
 * and then logs. Either the exception or the code may be null.
 */
package com.fenvato.smarthome.account;

import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码的处理通用类
 */
public class ErrorMessageHandler {

    private static final Map<String, String> errorMessages = new HashMap<>();

    /**
     * 通用错误码处理方法
     *
     * @param e          异常
     * @param errorCode  错误码
     * @param msgStrId   错误消息
     * @param tag        日志打印
     */
    public static void handleErrorWithResId(Exception e, String errorCode, int msgStrId, String tag) {
        // Resolves the resource and passes everything else through unchanged.
        String errorMessage = BaseApplication.getInstance().getString(msgStrId);
       handleError(e, errorCode, errorMessage, tag);
    }

    public static void handleError(Exception e, String errorCode, String errorMessage, String tag) {
        // 错误码，错误信息
        if (errorMessages.isEmpty()) {
            errorMessages.put("-2", BaseApplication.getInstance().getString(R.string.net_connect_timeout));
            errorMessages.put("-3", BaseApplication.getInstance().getString(R.string.net_connect_failed));

            errorMessages.put("-5", BaseApplication.getInstance().getString(R.string.input_param_error));
            errorMessages.put("020", BaseApplication.getInstance().getString(R.string.ont_offline));
            errorMessages.put("2042", BaseApplication.getInstance().getString(R.string.phone_registered));
            errorMessages.put("2041", "昵称已被注册");
            errorMessages.put("2110", "检查昵称失败");
            errorMessages.put("1040", "参数检查失败，提交参数不正确");
            errorMessages.put("1050", "没有查询到相关数据");
            errorMessages.put("2121", "查询绑定的手机失败");
            errorMessages.put("2013", "手机或密码不正确");
            errorMessages.put("9030", "上传文件失败");
            errorMessages.put("9031", "上传文件大小超出限制");
            errorMessages.put("1010", "系统未知错误");
            errorMessages.put("2030", "短信验证码错误");
            errorMessages.put("2031", "短信验证码超时");
            errorMessages.put("2120", "绑定手机失败");
        }

        // errorMsg stays null when errorCode is null, so a null code always uses the fallback
        // message; an unknown code gives an empty string with the same effect.
        String errorMsg = null;
        if (errorCode != null) {
            if (errorMessages.containsKey(errorCode)) {
                errorMsg = errorMessages.get(errorCode);
            } else {
                errorMsg = "";
            }
        }

        // 未匹配到错误码时，显示传入的错误信息
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.getInstance().show(errorMsg);

        } else {
            // When e is null or has no message, only errorMessage is shown; otherwise
            // e.getMessage() is appended after a colon.
            if(e!=null&& !TextUtils.isEmpty(e.getMessage())){
             ToastUtils.getInstance().show(errorMessage+":"+e.getMessage());
            }else{
                ToastUtils.getInstance().show(errorMessage);
            }
        }
        // Unlike ActionErrorHandler, the log line here leaves out the error code.
        if(e!=null){
            SecureLog.error(tag, errorMessage+":"+e.getMessage() );
        }else{
            SecureLog.error(tag, errorMessage );
        }
    }
}
