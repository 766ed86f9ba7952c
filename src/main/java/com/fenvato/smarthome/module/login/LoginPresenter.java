/*
 * Logs a user in and chooses the gateway they will work with. login checks the input, then goes
 * straight to the account login if the application already holds its logged-in flag; otherwise it
 * first initializes the SDK with authentication and logs in only on success. A successful login
 * stores account data in preferences and queries the user's bound gateways. With no gateways it
 * opens BindingActivity and finishes the current screen. Otherwise it records one gateway in
 * preferences and BaseApplication.tag, fetches family registration info and starts the upgrade
 * check. The context must be an Activity, because it is cast for finish and goCheckUpgrade.
 */
package com.fenvato.smarthome.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.AccountApi;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.LoginAccountDao;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.setting.userinfo.ThirdUserApi;

import java.util.List;
import java.util.Locale;

public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {
    public LoginPresenter(LoginView view, Context context) {
        super(view, context);
    }

    /**
     * The checks stop at the first failure and show a toast, in this order: blank user, blank
     * password, then PhoneUtils.isValidPassword. No loading dialog is shown for these failures.
     */
    public void login(final String user, final String pwd) {
        if (CommonUtils.isBlank(user)) {
            view.showToast(context.getString(R.string.error_phonenumber_empty));
            return;
        }
        if (CommonUtils.isBlank(pwd)) {
            view.showToast(context.getString(R.string.checked_pwd_null));
            return;
        }

        if (!PhoneUtils.isValidPassword(pwd)) {
            view.showToast(context.getString(R.string.password_error_tips));
            return;
        }
        // From here every path must end in dismissLoadingDialog. On the success chain that happens
        // only in queryBoundGateway, after the login and the gateway query have both finished.
        view.showLoadingDialog(context.getString(R.string.login_tips), false);
        // The application's logged-in flag means SDK authentication has been done. initAuth sets
        // it true on success and false on an exception, so later logins skip re-initialization.
        if(BaseApplication.getInstance().isLoggedIn()){
            loginWithAccount(user, pwd);
        } else {
            initAuth(user, pwd);
        }
    }

    /**
     * The server host comes from the "netopenServer" preference, with a built-in default. The
     * application context is passed so the SDK gets a context that outlives this screen.
     */
    private void initAuth(final String account, final String pwd) {
        HwAuthInitParam initParam = new HwAuthInitParam();
        String netopenServer = PreferenceUtils.getStringWithDefault("netopenServer", "cloud.openlife.huawei.com");
        Locale locale = Locale.getDefault();
        Context ctx = context.getApplicationContext();
        initParam.setNetopenServer(netopenServer);
        initParam.setPort(9011);
        initParam.setLocale(locale);
        initParam.setCtx(ctx);
        HwNetopenMobileSDK.initWithHwAuth(initParam, new Callback<HwAuthResult>() {
            @Override
            public void handle(HwAuthResult hwAuthResult) {
                // Authentication can fail in two ways. A result whose isSuccess is false shows a
                // fixed toast and leaves the logged-in flag as it was. An exception goes through
                // ActionErrorHandler and clears the flag.
                if (hwAuthResult.isSuccess()) {
                    BaseApplication.getInstance().setLoggedIn(true);
                    SecureLog.debug(TAG, "auth success!");
                    loginWithAccount(account, pwd);
                } else {
                    SecureLog.debug(TAG, "auth failed!");
                    view.dismissLoadingDialog();
                    view.showToast("鉴权失败!");
                }
            }

            @Override
            public void exception(ActionException exception) {
                ActionErrorHandler.handleError(exception, "鉴权失败", TAG);
                BaseApplication.getInstance().setLoggedIn(false);
                view.dismissLoadingDialog();
            }
        });
    }

    /**
     * Does not close the loading dialog on success; queryBoundGateway, called last, is responsible
     * for that.
     */
    private void loginWithAccount(final String account, final String pwd) {
        AccountApi.login(account,
                pwd, new Callback<LoginInfo>() {
                    @Override
                    public void handle(LoginInfo info) {
                        SecureLog.info(TAG, ResourceUtils.getString3(R.string.login_success));
                        PreferenceUtils.putString2("account", account);
                        PreferenceUtils.putString2("USER_PWD", pwd);
                        BaseApplication.getInstance().saveLoginInfo(info);
                        // The login account is saved through ExecutorUtils.execute instead of
                        // inline in the callback.
                        ExecutorUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                LoginAccountDao.saveLoginAccount(account);
                            }
                        });
                        ThirdUserApi.register(info.getUserAccount(), pwd, info.getNickname(), info.getPhone());
                        // A successful login resets "is_quit" to false before the gateway query
                        // starts.
                        PreferenceUtils.putBoolean2("is_quit", false);
                        queryBoundGateway();
                    }

                    @Override
                    public void exception(ActionException exception) {
                        view.dismissLoadingDialog();
                        ActionErrorHandler.handleError(exception, ResourceUtils.getString3(R.string.login_failed), TAG);
                    }
                });
    }

    /**
     * 查询用户绑定的网关列表
     */
    private void queryBoundGateway() {
        // Runs only after a successful account login and ends the loading dialog on both of its
        // callbacks.
        Log.d(TAG, "执行查询绑定网关");
        ServiceLocator.userService.queryUserBindGateway(new Callback<List<UserBindedGateway>>() {
            @Override
            public void handle(List<UserBindedGateway> gatewayList) {
                // The dialog is dismissed before branching, so all three outcomes (bind screen,
                // matched gateway, fallback) start with it closed.
                view.dismissLoadingDialog();
                SecureLog.debug(TAG, "查询到绑定网关");
                // A null or empty list clears "familyID" to an empty string, starts
                // BindingActivity and finishes the current activity.
                if (gatewayList == null || gatewayList.size() <= 0) {
                    SecureLog.debug(TAG, "Does not bind any family.");
                    PreferenceUtils.putString2("familyID", "");

                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else {
                    // AccountApi.bindedGateways keeps the whole list for later use.
                    AccountApi.bindedGateways = gatewayList;
                    SecureLog.debug(TAG, "已绑定网关数量：" + gatewayList.size());
                    // 获取默认网关
                    String defaultGatewayId = PreferenceUtils.getString2("deviceId" + PreferenceUtils.getString2("accountID"));
                    // The gateway is chosen in this order. If the stored default id ("deviceId"
                    // plus the stored accountID) is not blank, only an exact device-id match
                    // counts. Otherwise it takes the first gateway whose manager account equals
                    // the stored "userAccount". If neither finds one, it takes the list's first
                    // entry. Example: the list is [A managed by u1, B managed by u2] and the user
                    // is u2. A blank default picks B. A default of "C" picks A, because when the
                    // default is not blank the manager-account rule is never tried.
                    String account = PreferenceUtils.getString2("userAccount");
                    for (UserBindedGateway gateway : gatewayList) {
                        SecureLog.debug(TAG, "device info ：gatewayId=" + gateway.getDeviceId() + ", ManagerAccount=" + gateway.getManagerAccount() + ", Nickname=" + gateway.getGatewayNickname() + ", State=" + gateway.getServiceState());
                        // defaultGatewayId does not change inside the loop, so every iteration
                        // takes the same branch.
                        if (!CommonUtils2.isBlank(defaultGatewayId)) {
                            if (gateway.getDeviceId().equals(defaultGatewayId)) {
                                SecureLog.debug(TAG, "Log in again..");
                                // Each selection path writes the same four preferences, sets
                                // BaseApplication.tag, fetches registration info and starts the
                                // upgrade check. The return skips the first-entry fallback below.
                                PreferenceUtils.putString2("deviceId", defaultGatewayId);
                                PreferenceUtils.putString2("familyState", gateway.getServiceState().getName());
                                PreferenceUtils.putString2("familyName", gateway.getGatewayNickname());
                                PreferenceUtils.putString2("familyAccount", gateway.getManagerAccount());
                                SecureLog.debug(TAG, "check upgrade..");
                                BaseApplication.tag = defaultGatewayId;
                                SecureLog.debug(TAG, "default gateway id : " + defaultGatewayId + ", nickname : " + gateway.getGatewayNickname());
                                fetchFamilyRegisterInfo(defaultGatewayId);
                                CommonUtils.goCheckUpgrade((Activity) context);
                                return;
                            }
                        } else {
                            if (gateway.getManagerAccount().equals(account)) {
                                SecureLog.debug(TAG, "The first time login..");
                                String firstGatewayId = gateway.getDeviceId();
                                PreferenceUtils.putString2("deviceId", firstGatewayId);
                                PreferenceUtils.putString2("familyState", gateway.getServiceState().getName());
                                PreferenceUtils.putString2("familyName", gateway.getGatewayNickname());
                                PreferenceUtils.putString2("familyAccount", gateway.getManagerAccount());
                                SecureLog.debug(TAG, "check upgrade..");
                                BaseApplication.tag = firstGatewayId;
                                SecureLog.debug(TAG, "default gateway id : " + firstGatewayId + ", nickname : " + gateway.getGatewayNickname());
                                fetchFamilyRegisterInfo(firstGatewayId);
                                CommonUtils.goCheckUpgrade((Activity) context);
                                return;
                            }
                        }
                    }

                    // Does not exist equals gatewayId, set the first
                    SecureLog.debug(TAG, "Login to the first family..");
                    // The empty-list case returned earlier, so index 0 always exists here.
                    String gatewayId = gatewayList.get(0).getDeviceId();
                    PreferenceUtils.putString2("deviceId", gatewayId);
                    PreferenceUtils.putString2("familyState", gatewayList.get(0).getServiceState().getName());
                    PreferenceUtils.putString2("familyName", gatewayList.get(0).getGatewayNickname());
                    PreferenceUtils.putString2("familyAccount", gatewayList.get(0).getManagerAccount());
                    SecureLog.debug(TAG, "device info ：gatewayId=" + gatewayId + ", ManagerAccount=" + gatewayList.get(0).getManagerAccount() + ", Nickname=" + gatewayList.get(0).getGatewayNickname() + ", State=" + gatewayList.get(0).getServiceState());
                    SecureLog.debug(TAG, "check upgrade..");
                    BaseApplication.tag = gatewayId;
                    SecureLog.debug(TAG, "default gateway id ：" + gatewayId);
                    fetchFamilyRegisterInfo(gatewayId);
                    CommonUtils.goCheckUpgrade((Activity) context);
                }
            }

            @Override
            public void exception(ActionException exception) {
                view.dismissLoadingDialog();
                ActionErrorHandler.handleError(exception, "查询网关失败", TAG);
            }
        });
    }

    /**
     * 查询家庭注册信息
     */
    private void fetchFamilyRegisterInfo(final String gatewayId) {
        // Its result is not awaited, so it runs alongside the upgrade check that follows each
        // call.
        ServiceLocator.userService.getFamilyRegisterInfoOnCloud(gatewayId, new Callback<FamilyResigterInfo>() {
            @Override
            public void handle(FamilyResigterInfo familyResigterInfo) {
                String familyName = familyResigterInfo.getFamilyName();
                String creatorAccount = familyResigterInfo.getCreatorAccount();
                String familyId = familyResigterInfo.getFamilyId();
                boolean isJoinedFamily = familyResigterInfo.isJoinFamily();
                SecureLog.debug(TAG, "查询家庭注册信息成功: familyName = " + familyName + ", creatorAccount = " + creatorAccount + ", familyId = " + familyId + ", isJoinFamily = " + isJoinedFamily);
                // A blank familyId leaves any earlier "familyID" value in place.
                if (!CommonUtils2.isBlank(familyId)) {
                    PreferenceUtils.putString2("familyID", familyId);
                }
            }

            @Override
            public void exception(ActionException exception) {
                // A failure is only logged; no toast or view call follows, and login continues as
                // normal.
                String errorCode = exception.getErrorCode();
                String errorMessage = exception.getErrorMessage();
                SecureLog.debug(TAG, "未查询到家庭注册信息 errorCode = " + errorCode + ", errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * Adds nothing to ProgressView; this presenter only uses its loading-dialog and toast methods.
     */
    public interface LoginView extends ProgressView {
    }
}
