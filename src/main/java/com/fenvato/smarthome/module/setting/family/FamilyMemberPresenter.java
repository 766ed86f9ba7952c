/*
 * Presenter for a single family member: it asks the shared user service to remove one account's
 * access to the current gateway, or to store a remark for that account. Each request opens a
 * loading dialog before the asynchronous call, and whichever callback comes back closes it. Both
 * calls read the gateway id from preferences under "deviceId", so that value must be saved before
 * either is used. Outcomes go back through FamilyMemberView: onUnshared or onRemarkSaved on
 * success, and a failure toast or the shared error handler otherwise.
 */
package com.fenvato.smarthome.module.setting.family;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter extends BasePresenter<FamilyMemberPresenter.FamilyMemberView> {

    public FamilyMemberPresenter(FamilyMemberView view, Context context) {
        super(view, context);
    }

    /**
     * The service parameter takes a list of accounts, so this single account is wrapped in a
     * one-element list.
     */
    public void unshareMember(String account) {
        view.showLoadingDialog(context.getString(R.string.loading), false);
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        UnshareGatewayParam param = new UnshareGatewayParam();
        param.setAccountList(accounts);
        // The gateway is the one last stored under "deviceId", not one passed in by the caller.
        final String deviceId = PreferenceUtils.getString2("deviceId");
        ServiceLocator.userService.unshareGateway(deviceId, param, new Callback<UnshareGatewayResult>() {
            @Override
            public void handle(UnshareGatewayResult unshareGatewayResult) {
                handleUnshareResult(unshareGatewayResult);
            }

            private void handleUnshareResult(UnshareGatewayResult unshareGatewayResult) {
                // The dialog is closed before the result is checked, so it closes on both the
                // success and the failure branch.
                view.dismissLoadingDialog();
                boolean success = unshareGatewayResult.isSuccess();
                SecureLog.debug(TAG, "unshare gateway : " + success);
                if (success) {
                    view.onUnshared();
                } else {
                    view.showToast(R.string.remove_user_failed);
                }
            }

            @Override
            public void exception(ActionException e) {
                view.dismissLoadingDialog();
                // remove_user_failed is handed to the shared error handler as the message resource
                // for this failure.
                ActionErrorHandler.handleErrorWithResId(e, R.string.remove_user_failed, TAG);
            }
        });
    }

    /**
     * userComments is passed to the service as given, with no local check for empty or null text.
     */
    public void setMemberRemark(String account, String userComments) {
        SetUserCommentParam setUserCommentParam = new SetUserCommentParam();
        setUserCommentParam.setAccount(account);
        setUserCommentParam.setComment(userComments);
        final String deviceId = PreferenceUtils.getString2("deviceId");

        // The dialog is opened after the parameter is built but before the request, so it stays up
        // for the whole asynchronous call.
        view.showLoadingDialog(ResourceUtils.getString3(R.string.my_family_remarking), false);
        ServiceLocator.userService.setUserComment(deviceId, setUserCommentParam, new Callback<SetUserCommentResult>() {
            @Override
            public void handle(SetUserCommentResult setUserCommentResult) {
                view.dismissLoadingDialog();
                boolean success = setUserCommentResult.isSuccess();
                SecureLog.debug(TAG, "set user comment : " + success);
                if (success) {
                    view.onRemarkSaved();
                } else {
                    // This failure shows a toast through the global ToastUtils rather than
                    // view.showToast, unlike unshareMember.
                    ToastUtils.getInstance().show(R.string.modify_remark_failed);
                }

            }

            @Override
            public void exception(ActionException e) {
                view.dismissLoadingDialog();
                ActionErrorHandler.handleErrorWithResId(e, R.string.modify_remark_failed, TAG);
            }
        });
    }

    /**
     * Beyond these two success callbacks, the presenter also relies on the loading-dialog and
     * toast methods inherited from ProgressView.
     */
    public interface FamilyMemberView extends ProgressView {

        void onUnshared();

        void onRemarkSaved();

    }
}
