/*
 * Starts up the application and keeps a static instance of it, set first in onCreate, that other
 * helpers reach through getInstance. Before onCreate, attachBaseContext starts a DaemonClient with
 * two process configurations. onCreate then turns on logging, creates the weak handler and crash
 * handler, starts the SDK's SSL setup, and opens the database. It also registers a network
 * listener and builds an OkHttpClient from two raw certificates that it hands to a_2.a. Login and
 * foreground flags live only in memory, and the activity helpers walk ActivityStack to finish
 * screens.
 */
package com.fenvato.smarthome.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.b.a.a.a_2;
import com.huawei.netopen.common.entity.InitSslResult;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.mob.MobApplication;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.db.DatabaseHelper;
import com.fenvato.smarthome.common.db.DatabaseManager;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.common.utils.NetStateReceiver;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StateNotifier;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.daemon.PushService;
import com.fenvato.smarthome.daemon.Receiver1;
import com.fenvato.smarthome.daemon.Receiver2;
import com.fenvato.smarthome.daemon.Service2;
import com.fenvato.smarthome.module.home.DialogActivity;
import com.fenvato.smarthome.module.login.LoginActivity;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Application基类
 */
public class BaseApplication extends MobApplication implements WeakHandler.MessageReceiver {
    public static String tag;
    /**
     * Holds this application only weakly. Because it is created in onCreate, its messages go to
     * onMessage on the main thread.
     */
    public WeakHandler<WeakHandler.MessageReceiver> handler;
    protected static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 登录标识
     */
    private boolean loggedIn = false;
    public boolean foreground = false;

    private DaemonClient daemonClient;

    @Override
    public void onCreate() {
        // This is assigned before super.onCreate, so anything that runs during the super call, and
        // all later setup, can already reach getInstance.
        instance = this;
        super.onCreate();
        com.fenvato.smarthome.common.utils.SecureLog.setLoggable(true);
        Logger.setToDebug(true);
        handler = new WeakHandler<>(this);
        CrashHandler2.getInstance().init(getApplicationContext());
        // The SSL result comes back asynchronously and is only logged, so startup goes on whether
        // or not it succeeded.
        initSsl();
        // The database manager is set up here, before any screen exists, so screens can use it as
        // soon as they start.
        DatabaseManager.initializeInstance2(new DatabaseHelper(this));
        StateNotifier.getInstance().addListener(NetStateReceiver.create(this));

        //https证书
        InputStream[] certificates = {getResources().openRawResource(R.raw.client), getResources().openRawResource(R.raw.p12client)};
        // The two raw resources are passed as the certificate array, and the two remaining
        // arguments are null.
        com.b.a.a.c.a.b sslConfig = com.b.a.a.c.a.a(certificates, null, null);
        // The client gets 15000 ms connect and read timeouts and the socket factory and trust
        // values taken from sslConfig.
        a_2.a(new OkHttpClient.Builder().sslSocketFactory(sslConfig.a, sslConfig.b).connectTimeout(15000, TimeUnit.MILLISECONDS).
            readTimeout(15000, TimeUnit.MILLISECONDS).build());
    }

    private void initSsl() {
        InputStream inputStream = getResources().openRawResource(R.raw.trust);
        HwNetopenMobileSDK.initSsl(inputStream, new Callback() {
            @Override
            public void handle(final Object result) {
                // The result is cast to InitSslResult, so any other type reaching this callback
                // throws ClassCastException.
                logInitResult((InitSslResult) result);
            }

            public void logInitResult(InitSslResult initSslResult) {
                Log.e("BaseApplication", "initSsl  " + initSslResult.isSuccess());
            }

            @Override
            public void exception(final ActionException error) {
                Log.e("BaseApplication", "initSsl  " + error.getErrorMessage());
            }
        });
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public static Context getAppContext() {
        return instance;
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }


    /**
     * Each field goes through putString2, so userAccount is stored encrypted while the other four
     * are stored as given.
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        PreferenceUtils.putString2("nickName", loginInfo.getNickname());
        PreferenceUtils.putString2("phone", loginInfo.getPhone());
        PreferenceUtils.putString2("email", loginInfo.getEmail());
        PreferenceUtils.putString2("userAccount", loginInfo.getUserAccount());
        PreferenceUtils.putString2("accountID", loginInfo.getAccountId());
    }

    /**
     * 退出app
     */
    public void exitApp() {
        for (Activity activity : ActivityStack.getStack()) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * The scan stops at the first LoginActivity found, subclasses included, and returns false for
     * an empty stack.
     */
    public boolean hasLoginActivity() {
        for (Activity activity : ActivityStack.getStack()) {
            if (activity instanceof LoginActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束除登录页面外所有页面
     */
    public void finishAllExceptLogin() {
        // Every LoginActivity instance in the stack survives, not only the top one.
        for (Activity activity : ActivityStack.getStack()) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }


    /**
     * 结束除当前页面外所有页面
     *
     * @param activity 当前页面
     */
    public void finishOtherActivities(Activity activity) {
        for (Activity stackActivity : ActivityStack.getStack()) {
            // Instances are compared by reference, so only that exact activity stays; passing null
            // finishes them all.
            if (stackActivity != activity) {
                stackActivity.finish();
            }
        }
    }

    /**
     * 判断程序是否在前台运行
     *
     * @return 本应用进程在前台时为true，否则为false
     */
    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos != null) {
            String packageName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // Only the process whose name equals the package name matches; processes named
                // with a ':' suffix are skipped.
                if (packageName.equals(appProcessInfo.processName)) {
                    // Only an exact IMPORTANCE_FOREGROUND counts, so a process that is merely
                    // visible returns false.
                    return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } else {
            SecureLog.error("BaseApplication", "appProcessInfo is null");
        }
        // Also reached when no process entry matched the package name.
        return false;
    }


    @Override
    public void onMessage(Message msg) {
        // what == 1 opens DialogActivity with showDialogType 8. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from the application context rather than from an
        // activity.
        if (1 == msg.what) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("showDialogType", 8);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Every other what is shown as a toast of msg.obj, so senders must set obj; a null obj
            // throws a NullPointerException.
            ToastUtils.getInstance().show(msg.obj.toString());
        }
    }

    /**
     * 守护进程
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the daemon client is set up before any of the
        // onCreate startup work.
        super.attachBaseContext(base);
        daemonClient = new DaemonClient(createDaemonConfig());
        daemonClient.onAttachBaseContext(base);
    }

    private DaemonConfigurations createDaemonConfig() {
        // Each configuration pairs a process name with the canonical names of the service and
        // receiver classes that run in that process.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
            "com.fenvato.zjk:process1",
            PushService.class.getCanonicalName(),
            Receiver1.class.getCanonicalName());

        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
            "com.fenvato.zjk:process2",
            Service2.class.getCanonicalName(),
            Receiver2.class.getCanonicalName());

        BaseApplication.DaemonEventListener listener = new BaseApplication.DaemonEventListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    /**
     * All three daemon callbacks are empty, so daemon events cause no action here.
     */
    private class DaemonEventListener implements DaemonConfigurations.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
        }
    }
}
