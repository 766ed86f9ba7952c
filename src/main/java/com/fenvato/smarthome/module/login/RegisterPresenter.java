/*
 * Runs sign-up in two steps, the same way the password reset works. sendRegisterVerifyCode
 * requests a code for a phone number and gives the returned session id to the view. register then
 * sends the phone number, the code, the password and that session id. Each request shows the
 * default loading dialog first, and every callback dismisses it.
 */
package com.fenvato.smarthome.module.login;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.AccountApi;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.ProgressView;

public class RegisterPresenter extends BasePresenter<RegisterPresenter.RegisterView> {

    public RegisterPresenter(RegisterView view, Context context) {
        super(view, context);
    }

    /**
     * 获取注册验证码
     */
    public void sendRegisterVerifyCode(String phoneNumber) {
        view.showDefaultLoading();
        AccountApi.requestRegisterCode(phoneNumber, new Callback<VerifyCode>() {
            @Override
            public void handle(VerifyCode verifyCode) {
                view.dismissLoadingDialog();
                // The view is expected to keep this session id and pass it back as register's last
                // argument.
                view.showSessionId(verifyCode.getSessionId());
            }

            @Override
            public void exception(ActionException exception) {
                // A code-request failure reports only through ActionErrorHandler with the
                // register_failed resource; no raw error toast is shown here. onCodeRequestFailed
                // then tells the view no session id is coming.
                view.dismissLoadingDialog();
                ActionErrorHandler.handleErrorWithResId(exception, R.string.register_failed, TAG);
                view.onCodeRequestFailed();
            }
        });
    }

    /**
     * 注册
     */
    public void register(String phoneNumber, String verifyCode, String password, String sessionId) {
        view.showDefaultLoading();
        // The password is passed before the session id, the reverse of
        // FindPasswordPresenter.resetPassword.
        AccountApi.register(phoneNumber, verifyCode, password, sessionId, new Callback<RegisterResult>() {
            @Override
            public void handle(RegisterResult registResult) {
                // On success the toast is shown and the dialog closed before onRegisterFinished,
                // so the view can navigate away last.
                view.showToast(context.getString(R.string.register_success));
                view.dismissLoadingDialog();
                view.onRegisterFinished();
            }

            @Override
            public void exception(ActionException exception) {
                // A registration failure shows the SDK's message and calls no view callback.
                view.dismissLoadingDialog();
                view.showToast(exception.getErrorMessage());
            }
        });
    }

    public interface RegisterView extends ProgressView {

        void showSessionId(String sessionId);

        void onCodeRequestFailed();

        void onRegisterFinished();
    }


}
