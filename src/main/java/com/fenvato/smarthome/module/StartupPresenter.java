/*
 * Drives startup sign-in. authenticate initialises the mobile SDK. Then, depending on stored
 * credentials and flags, it either asks the view to show login or logs in automatically. A
 * successful login queries the bound gateways, picks one, stores its details in preferences and
 * requests family info before asking the view to show the upgrade check. With no bound gateway, or
 * a failed query, it opens BindingActivity and finishes the context, which must therefore be an
 * Activity. All results arrive through SDK callbacks, so navigation happens after authenticate has
 * returned.
 */
package com.fenvato.smarthome.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.fenvato.smarthome.account.AccountApi;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.module.home.binding.BindingActivity;

import java.util.List;
import java.util.Locale;

public class StartupPresenter extends BasePresenter<StartupPresenter.StartupView> {
    public StartupPresenter(StartupView view, Context context) {
        super(view, context);
    }

    /**
     * When changeFamily is true and an account is saved, an auto-login is attempted and the
     * gesture and quit checks below are skipped.
     */
    public void authenticate(final boolean changeFamily) {

        HwAuthInitParam hwAuthInitParam = new HwAuthInitParam();
        // The server host can be overridden through the "netopenServer" preference; otherwise the
        // built-in default host is used.
        String netopenServer = PreferenceUtils.getStringWithDefault("netopenServer", "cloud.openlife.huawei.com");
        Locale locale = Locale.getDefault();
        Context ctx = context.getApplicationContext();
        hwAuthInitParam.setNetopenServer(netopenServer);
        hwAuthInitParam.setPort(9011);
        hwAuthInitParam.setLocale(locale);
        hwAuthInitParam.setCtx(ctx);
        HwNetopenMobileSDK.initWithHwAuth(hwAuthInitParam, new Callback() {
            @Override
            public void handle(Object data) {
                onAuthResult((HwAuthResult) data);
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.debugThrowable(TAG, "",e);
                // An SDK init failure marks the app as logged out and goes straight to login
                // without trying the stored credentials.
                BaseApplication.getInstance().setLoggedIn(false);
                view.navigateToLogin();
            }
            private void onAuthResult(HwAuthResult result) {
                // An auth failure is only logged. The credential checks below still run, so the
                // route chosen does not depend on the auth result.
                if (result.isSuccess()) {
                    BaseApplication.getInstance().setLoggedIn(true);
                    SecureLog.debug(TAG, "auth success!");
                } else {
                    SecureLog.debug(TAG, "auth failed!");
                }
                String account = PreferenceUtils.getString2("account");
                String password = PreferenceUtils.getString2("USER_PWD");
                // Decision order: no saved account goes to login; changeFamily auto-logs in;
                // account, password, the gesture-skip flag and a gesture code all set goes to
                // login; account and password set with "is_quit" false auto-logs in; anything else
                // goes to login. For example, a saved account and password, no gesture code and
                // is_quit false reach the fourth case and log in.
                if(!TextUtils.isEmpty(account)){
                    // Gesture settings are read through a helper keyed by the account name, so
                    // each account has its own values.
                    PreferenceHelper preferenceHelper = new PreferenceHelper(account);
                    boolean isGuestureSkip = preferenceHelper.getBoolean("is_guesture_skip",false);
                    String guesturePwd = preferenceHelper.getString("guestur_code");
                    if(changeFamily){
                        // 自动登录
                        login(account, password);
                    } else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
                            && isGuestureSkip && !TextUtils.isEmpty(guesturePwd)) {
                            view.navigateToLogin();

                    } else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !PreferenceUtils.getBoolean2("is_quit", false)) {
                        // 自动登录
                        login(account, password);
                    } else {
                        view.navigateToLogin();
                    }
                } else {
                   view.navigateToLogin();
                }

            }
        });
    }

    /**
     * Only a successful login moves on to loading gateways. A failure logs the error code and
     * message and sends the user to login.
     */
    private void login(String account, String password) {

        AccountApi.login(account, password, new Callback() {
            @Override
            public void handle(Object data) {
                onLoginSuccess((LoginInfo) data);
            }

            private void onLoginSuccess(LoginInfo info) {
                SecureLog.info(TAG, "login success");
                loadBoundGateways();
                SecureLog.info(TAG, "query app start : " + System.currentTimeMillis());
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "login failed ：" + e.getErrorCode() + e.getErrorMessage());
                view.navigateToLogin();
            }
        });
    }

    /**
     * 查询绑定的家庭
     */
    private void loadBoundGateways() {
        // The query result is cached in AccountApi.bindedGateways before any gateway is chosen, so
        // other code can read the full list.
        ServiceLocator.userService.queryUserBindGateway(new Callback() {
            @Override
            public void handle(Object data) {
                onGatewaysQueried((List<UserBindedGateway>) data);
            }

            private void onGatewaysQueried(List<UserBindedGateway> gateways) {
                // A null or empty list is handled like a query failure: the stored familyID is
                // cleared and the binding screen replaces the current activity.
                if (gateways != null && gateways.size() > 0) {
                    AccountApi.bindedGateways = gateways;
                    SecureLog.debug(TAG, "bind gateway size ：" + gateways.size());
                    String deviceId = PreferenceUtils.getString2("deviceId");

                    // A previously stored deviceId is preferred when it matches a bound gateway.
                    // The first match wins and returns early, so the fallback below does not
                    // overwrite it.
                    if (!CommonUtils2.isBlank(deviceId)) {
                        for (UserBindedGateway this_Gateway : gateways) {
                            SecureLog.debug(TAG, "device info ：deviceId=" + this_Gateway.getDeviceId() +
                                    ", ManagerAccount=" + this_Gateway.getManagerAccount() + ", Nickname=" + this_Gateway.getGatewayNickname() + ", State=" + this_Gateway.getServiceState());

                            if (this_Gateway.getDeviceId().equals(deviceId)) {
                                PreferenceUtils.putString2("deviceId", deviceId);
                                PreferenceUtils.putString2("familyState", this_Gateway.getServiceState().getName());
                                PreferenceUtils.putString2("familyName", this_Gateway.getGatewayNickname());
                                PreferenceUtils.putString2("familyAccount", this_Gateway.getManagerAccount());
                                SecureLog.debug(TAG, "check upgrade..");
                                // BaseApplication.tag is set to the chosen device id alongside the
                                // stored preferences.
                                BaseApplication.tag = deviceId;
                                SecureLog.debug(TAG, "default gateway id ：" + deviceId);
                                //将familyId存储。
                                loadFamilyInfo(deviceId);
                                view.navigateToUpgrade();
                                return;
                            }
                        }
                    }

                    // 未保存或未找到保存的网关时，使用第一个网关
                    String deviceId2 = gateways.get(0).getDeviceId();
                    PreferenceUtils.putString2("deviceId", deviceId2);
                    PreferenceUtils.putString2("familyState", gateways.get(0).getServiceState().getName());
                    PreferenceUtils.putString2("familyName", gateways.get(0).getGatewayNickname());
                    PreferenceUtils.putString2("familyAccount", gateways.get(0).getManagerAccount());
                    SecureLog.debug(TAG, "check upgrade..");
                    BaseApplication.tag = deviceId2;
                    SecureLog.debug(TAG, "default gateway id ：" + deviceId2);
                    //将familyId存储。
                    loadFamilyInfo(deviceId2);
                    view.navigateToUpgrade();

                } else {
                    SecureLog.debug(TAG, "Does not bind any family.");
                    // Clearing familyID leaves no earlier family id in place once no gateway is
                    // bound.
                    PreferenceUtils.putString2("familyID", "");
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }

            @Override
            public void exception(ActionException e) {
                Log.e(TAG, "bind gateway error : " + e.getErrorMessage() + "," + e.getErrorCode());
                PreferenceUtils.putString2("familyID", "");
                Intent intent = new Intent(context, BindingActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 从云端获取家庭注册信息，保存家庭id
     *
     * @param this_deviceId 家庭所在网关的设备id 通过设备id，获取家庭注册信息
     */
    private void loadFamilyInfo(String this_deviceId){

        // Looks up the family registration for the gateway's device id. Only a non-blank family id
        // overwrites the stored familyID, so a blank result or an error keeps whatever value was
        // already there.
        ServiceLocator.userService.getFamilyRegisterInfoOnCloud(this_deviceId, new Callback() {
            @Override
            public void handle(Object familyInfo) {
                onFamilyInfo((FamilyResigterInfo)familyInfo);
            }

            private void onFamilyInfo(FamilyResigterInfo familyResigterInfo) {
                String familyName = familyResigterInfo.getFamilyName();
                String creatorAccount = familyResigterInfo.getCreatorAccount();
                String this_FamiltyId = familyResigterInfo.getFamilyId();
                boolean isJoinFamily = familyResigterInfo.isJoinFamily();
                SecureLog.debug(TAG, "查询家庭注册信息成功: " +
                        "familyName = " + familyName + ", creatorAccount = " + creatorAccount +
                        ", familyId = " + this_FamiltyId + ", isJoinFamily = " + isJoinFamily);

                if (!CommonUtils2.isBlank(this_FamiltyId)) {
                    PreferenceUtils.putString2("familyID", this_FamiltyId);
                }
            }

            @Override
            public void exception(ActionException e) {
                // Errors are only logged. No navigation happens here, because the caller has
                // already asked the view to move on.
                String errorCode = e.getErrorCode();
                String errorMessage = e.getErrorMessage();
                SecureLog.debug(TAG, "未查询到家庭注册信息 errorCode = " + errorCode + ", errorMessage = " + errorMessage);
            }
        });

    }

    /**
     * Each startup path in the presenter ends in at most one call to these methods, or in
     * launching BindingActivity directly.
     */
    public interface StartupView extends ProgressView {
        void navigateToLogin();

        void navigateToUpgrade();
    }

}
