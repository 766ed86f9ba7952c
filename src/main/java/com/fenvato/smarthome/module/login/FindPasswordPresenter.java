/*
 * Runs the two-step password reset. sendVerifyCode asks AccountApi for a reset code for a phone
 * number and passes the returned session id to the view. resetPassword later sends the account,
 * the code, that session id and the new password. Each call shows the default loading dialog
 * before its asynchronous request, and every callback branch dismisses it, so the view must accept
 * these calls whenever a request completes.
 */
package com.fenvato.smarthome.module.login;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.AccountApi;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.ProgressView;

public class FindPasswordPresenter extends BasePresenter<FindPasswordPresenter.FindPasswordView> {

    public FindPasswordPresenter(FindPasswordView view, Context context) {
        super(view, context);
    }

    public void sendVerifyCode(String phoneNumber) {
        view.showDefaultLoading();
        AccountApi.requestPasswordResetCode(phoneNumber, new Callback<VerifyCodeInfo>() {
            @Override
            public void handle(VerifyCodeInfo verifyCodeInfo) {
                view.dismissLoadingDialog();
                // The session id shown here is the value resetPassword expects as its sessionId
                // argument.
                view.showSessionId(verifyCodeInfo.getSessionId());
            }

            @Override
            public void exception(ActionException exception) {
                view.dismissLoadingDialog();
                view.showToast(exception.getErrorMessage());
                // Besides the raw error toast, the failure is also passed to ActionErrorHandler
                // with the change_password_fail resource. onCodeRequestFailed then tells the view
                // that no session id will arrive.
                ActionErrorHandler.handleErrorWithResId(exception, R.string.change_password_fail, TAG);
                view.onCodeRequestFailed();
            }
        });
    }

    public void resetPassword(String userAccount, String verifyCode, String sessionId, String newPassword) {
        view.showDefaultLoading();
        // The session id goes before the new password here, which is the reverse of
        // RegisterPresenter.register.
        AccountApi.resetPassword(userAccount, verifyCode, sessionId, newPassword, new Callback<FindPasswordResult>() {
            @Override
            public void handle(FindPasswordResult data) {
                // The view is told the reset finished before the success toast and before the
                // dialog closes.
                view.onPasswordResetFinished();
                view.showToast(context.getString(R.string.change_password_success));
                view.dismissLoadingDialog();

            }

            @Override
            public void exception(ActionException exception) {
                // A reset failure only shows the error message; unlike a code-request failure, it
                // calls neither ActionErrorHandler nor any view callback.
                view.dismissLoadingDialog();
                view.showToast(exception.getErrorMessage());
            }
        });
    }

    public interface FindPasswordView extends ProgressView {

        void showSessionId(String sessionId);

        void onCodeRequestFailed();

        void onPasswordResetFinished();
    }

}
