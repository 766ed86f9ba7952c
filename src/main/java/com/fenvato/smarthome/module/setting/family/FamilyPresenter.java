/*
 * Presenter for the family settings screen. It can dissolve the family by unbinding the gateway,
 * leave a gateway shared with this user, load the gateway's member list, and load head portraits
 * for a list of accounts. Every call goes to the shared user service asynchronously and reports
 * back through FamilyView. dissolveFamily and quitShareFamily open a loading dialog and close it
 * in either callback. The two loading calls open no dialog themselves but close one on failure, so
 * any dialog shown by the caller is closed on failure and left open on success.
 */
package com.fenvato.smarthome.module.setting.family;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.QuitShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.List;

public class FamilyPresenter extends BasePresenter<FamilyPresenter.FamilyView> {

    public FamilyPresenter(FamilyView view, Context context) {
        super(view, context);
    }

    /**
     * gatewayCode identifies the gateway to unbind; unlike FamilyMemberPresenter, the id is not
     * read from preferences.
     */
    public void dissolveFamily(String gatewayCode) {
        view.showLoadingDialog(context.getString(R.string.loading), false);
        ServiceLocator.userService.unbindGateway(gatewayCode, new Callback<UnbindGatewayResult>() {
            @Override
            public void handle(UnbindGatewayResult unbindGatewayResult) {
                handleDissolveResult(unbindGatewayResult);
            }

            private void handleDissolveResult(UnbindGatewayResult unbindGatewayResult) {
                view.dismissLoadingDialog();
                boolean success = unbindGatewayResult.isSuccess();
                SecureLog.debug(TAG, "dissolve family : " + success);
                // On success the confirmation toast is shown before onDissolved, so it still
                // appears if the view closes the screen in that callback.
                if (!success) {
                    ToastUtils.getInstance().show(R.string.operate_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.family_dissolved);
                    view.onDissolved();
                }
            }

            @Override
            public void exception(ActionException e) {
                view.dismissLoadingDialog();
                ActionErrorHandler.handleErrorWithResId(e, R.string.operate_failed, TAG);
                // The error is logged after the shared handler has already reported it to the
                // user.
                SecureLog.error(TAG, "dissolve family error : " + e.getErrorMessage());
            }
        });
    }

    /**
     * Same flow as dissolveFamily, but it calls quitShareGateway and reports success through
     * onQuitted.
     */
    public void quitShareFamily(String gatewayCode) {
        view.showLoadingDialog(context.getString(R.string.loading), false);
        ServiceLocator.userService.quitShareGateway(gatewayCode, new Callback<QuitShareGatewayResult>() {
            @Override
            public void handle(QuitShareGatewayResult quitShareGatewayResult) {
                view.dismissLoadingDialog();
                boolean success = quitShareGatewayResult.isSuccess();
                SecureLog.debug(TAG, "quit share family : " + success);
                if (!success) {
                    ToastUtils.getInstance().show(R.string.operate_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.my_family_quit_family_tip);
                    view.onQuitted();
                }
            }

            @Override
            public void exception(ActionException e) {
                view.dismissLoadingDialog();
                ActionErrorHandler.handleErrorWithResId(e, R.string.operate_failed, TAG);
                SecureLog.error(TAG, "quit share error : " + e.getErrorMessage());
            }
        });
    }

    /**
     * userName is sent as the lookup key, and the returned list goes straight to showMembers
     * without any check for null or empty.
     */
    public void getUserInfoList(String userName) {
        SecureLog.verbose(TAG, "<getUserInfoListByGateway> start ..." + userName);
        ServiceLocator.userService.getUserInfoListByGateway(userName, new Callback<List<MemberInfo>>() {
            @Override
            public void handle(List<MemberInfo> informations) {
                view.showMembers(informations);
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "<getUserInfoListByGateway> exception:" + e.getErrorMessage());
                // No dialog is opened in this method, so this only closes one the caller showed
                // before the request.
                view.dismissLoadingDialog();
                ActionErrorHandler.handleErrorWithResId(e, R.string.get_gateway_users_failed, TAG);
            }
        });
    }

    /**
     * password and accounts are passed through unchanged; the callback separates a null list from
     * a non-null one.
     */
    public void getUserHeadPortraitList(String password,List<String> accounts){
        SecureLog.debug(TAG, "<getUserHeadPortraitList> start ...");
        ServiceLocator.userService.getUserHeadPortraitList(password, accounts, new Callback<List<UserHeadPortraitInfo>>() {
            @Override
            public void handle(List<UserHeadPortraitInfo> userHeadPortraitInfos) {
                // A null list counts as a failure, while an empty list is still passed on to
                // showHeadPortraits.
                if(userHeadPortraitInfos == null){
                    view.dismissLoadingDialog();
                    SecureLog.debug(TAG, "<getUserHeadPortraitList> get user head portrait list is null !");
                    ToastUtils.getInstance().show(R.string.getdatafailed);
                }else{
                    view.showHeadPortraits(userHeadPortraitInfos);
                }
            }

            @Override
            public void exception(ActionException e) {
                // Unlike the other calls, this error skips ActionErrorHandler and always shows the
                // generic getdatafailed toast.
                SecureLog.error(TAG, "<getUserHeadPortraitList> exception:" + e.getErrorMessage());
                view.dismissLoadingDialog();
                ToastUtils.getInstance().show(R.string.getdatafailed);
            }
        });
    }


    /**
     * The view contract implemented by the family screen; this presenter also calls the dialog
     * methods inherited from ProgressView.
     */
    public interface FamilyView extends ProgressView {

        void showMembers(List<MemberInfo> memberList);

        void showHeadPortraits(List<UserHeadPortraitInfo> headPortraitsList);

        void onDissolved();

        void onQuitted();

    }
}
