/*
 * Eagerly created singleton that logs the user out. It writes the current deviceId under
 * "deviceId" plus the account ID, then clears preferences, sets the "is_quit" flag and starts
 * LoginActivity in a new task. 300 ms later it asks the application to finish every activity
 * except login. The handler is used only for that delayed post; onMessage does nothing.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.module.login.LoginActivity;

/**
 * 注销操作单例
 *
 */
public final class LogoutManager implements WeakHandler.MessageReceiver{
    private static final String TAG = LogoutManager.class.getName();

    private static LogoutManager instance = new LogoutManager();

    private WeakHandler<WeakHandler.MessageReceiver> handler;

    private LogoutManager(){
        handler = new WeakHandler<WeakHandler.MessageReceiver>(this);
    }

    // 单例方法入口
    public static LogoutManager getInstance(){
        return instance;
    }

    // 收到消息
    @Override
    public void onMessage(Message msg) {

    }

    /**
     * 注销方法入口
     * @param context 上下文
     */
    public void logout(Context context){
        String username = PreferenceUtils.getString2("accountID");
        String deviceId = PreferenceUtils.getString2("deviceId");
        PreferenceUtils.putString2("deviceId" + username, deviceId);
        PreferenceUtils.clearAll();
        Intent intentmin = new Intent(context, LoginActivity.class);
        // Written after clearAll, so that call cannot remove the flag.
        PreferenceUtils.putBoolean2("is_quit",true);

        // NEW_TASK is needed because the given context may not be an Activity.
        intentmin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentmin);

        // The 300 ms delay lets the login screen be launched before the other activities are
        // finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getInstance().finishAllExceptLogin();
            }
        }, 300);
    }

}
