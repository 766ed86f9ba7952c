/*
 * Started service that, if the app process named "com.fenvato.zjk" is not alive, restores the SDK
 * session so messages can be received. It first asks the SDK whether a login exists. If one does,
 * the message handler is registered on a background executor. Otherwise initSdk runs HwAuth
 * initialisation and then logs in with the stored account and password, registering the handler
 * after a successful login.
 */
package com.fenvato.smarthome.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.util.Locale;

public class PushService extends Service {
    /**
     * Set in onCreate and used by initSdk for the application context, so initSdk needs onCreate
     * to have run first.
     */
    private  Context context;

    @Override
    public void onCreate() {
        Log.d("PushService", "onCreate: ");
        super.onCreate();
        context = this;
        // When the app is alive, nothing is done here.
        boolean alive = StatusBarUtils.isAppAlive(this, "com.fenvato.zjk");
        if (!alive){
            Log.d("PushService", "app not alive");
            HwNetopenMobileSDK.isLogined(new Callback<IsLoginedResult>() {
                @Override
                public void handle(IsLoginedResult isLoginedResult) {
                    // The message handler is registered only when isSuccess reports a session;
                    // otherwise, as on an exception, a fresh SDK init and login is made.
                    Log.d("PushService", "isLogin: " + isLoginedResult.isSuccess());
                    if (!isLoginedResult.isSuccess()) {
                        initSdk();
                        return;
                    }
                    // Registration runs on the executor, not on the SDK callback thread.
                    ExecutorUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            MessageDao.getInstance(PushService.this).registerMessageHandle();
                        }
                    });
                }

                @Override
                public void exception(ActionException e) {
                    Log.d("PushService", "isLogin exception: code = " + e.getErrorCode() + ", msg = " + e.getErrorMessage());
                    initSdk();
                }
            });

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PushService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("PushService", "onDestroy: ");
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }


    public void initSdk() {
        HwAuthInitParam param = new HwAuthInitParam();
        // Falls back to this host when no "netopenServer" preference is stored; the port is always
        // 9011.
        String netopenServer = PreferenceUtils.getStringWithDefault("netopenServer", "cloud.openlife.huawei.com");
        int port = 9011;
        Locale locale = Locale.getDefault();
        Context ctx = context.getApplicationContext();
        param.setNetopenServer(netopenServer);
        param.setPort(port);
        param.setLocale(locale);
        param.setCtx(ctx);
        HwNetopenMobileSDK.initWithHwAuth(param, new Callback<HwAuthResult>() {
            @Override
            public void handle(HwAuthResult result) {
                if (result.isSuccess()) {
                    // 认证成功
                    // 设置登录态
                    BaseApplication.getInstance().setLoggedIn(true);
                    Log.d("PushService", "auth success!");
                } else {
                    // 认证失败
                    Log.d("PushService", "auth failed!");
                }
                // Login is attempted after a successful or a failed authentication alike; only the
                // missing-credential check below can stop it.
                String userName = PreferenceUtils.getString2("account");
                String userPwd = PreferenceUtils.getString2("USER_PWD");
                // Without a stored account or password, no login is made and the message handler
                // stays unregistered.
                if (CommonUtils2.isBlank(userName) || CommonUtils2.isBlank(userPwd)) {
                    Log.d("PushService", "userName & userPwd is null!");
                    return;
                }
                login(userName, userPwd);
            }

            @Override
            public void exception(ActionException e) {
                // An initialisation error clears the logged-in flag, and no login is attempted.
                Log.e("PushService", "initWithHwAuth exception: code = " + e.getErrorCode() + ", msg = " + e.getErrorMessage());
                //request err
                BaseApplication.getInstance().setLoggedIn(false);
            }
        });
    }

    /**
     * On success, registers the message handler on the executor; a failure is only logged.
     */
    private void login(String account, String password) {
        LoginParam param = new LoginParam();
        param.setAccount(account);
        param.setPassword(password);
        HwNetopenMobileSDK.login(param, new Callback<LoginInfo>() {
            @Override
            public void handle(LoginInfo loginInfo) {
                Log.d("PushService", "login success");
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        MessageDao.getInstance(PushService.this).registerMessageHandle();
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                Log.d("PushService", "login failed ："+e.getErrorCode() + e.getErrorMessage());
            }
        });
    }
}
