/*
 * Hosts the login flow: each show method replaces whatever fragment is in fl_content with a new
 * instance, and none of them adds it to the back stack. On creation, checkLoginState opens either
 * gesture verification or the login form. The activity also holds the phone number passed between
 * the two reset steps, and a quit flag loaded from preferences.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.guesture.guestur.GuestureVerifyFragment;

/**
 * 登录主界面
 *
 */
public class LoginActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private PreferenceHelper accountStore;
    private boolean quit;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        frameLayout = (FrameLayout) findViewById(R.id.fl_content);

            // Chooses the first screen from the stored login data.
            checkLoginState();



    }


    /**
     * 读取本地是否存在上次的登录信息，若存在，则看是否有打开手势监测。若开启则进入验证手势码界面，否则先进输入手机、密码的登用界面。
     */
    private void checkLoginState() {
        // The gesture screen opens only when the account name, saved password, "is_guesture_skip"
        // = true and a gesture code are all present. The last two are read from preferences scoped
        // to that account, and a missing one leads to the login form.
        String LOG_NAME = PreferenceUtils.getString2("account");
        String USER_PWD = PreferenceUtils.getString2("USER_PWD");
        // Defaults to false when "is_quit" was never stored. Exposed through isQuit and setQuit.
        quit = PreferenceUtils.getBoolean2("is_quit", false);
        if (!TextUtils.isEmpty(LOG_NAME)) {
            accountStore = new PreferenceHelper(LOG_NAME);
            boolean is_guesture_skip = accountStore.getBoolean("is_guesture_skip", false);
            String gesture_code = accountStore.getString("guestur_code");
            if (!TextUtils.isEmpty(LOG_NAME) && !TextUtils.isEmpty(USER_PWD) && is_guesture_skip && !TextUtils.isEmpty(gesture_code)) {
                showGestureVerify();
            } else {
                showLogin();
            }
        } else {
            showLogin();
        }
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    public void showGestureVerify() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new GuestureVerifyFragment(), null).commit();
    }

    public void showLogin() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new LoginFragment(), null).commit();
    }

    public void showSetPhone() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new SetPhoneFragment(),null).commit();
    }

    public void showForgetPasswordOne(){
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new ForgetPasswordOneFragment(),null).commit();
    }
    public void showRegister() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new RegisterFragment(), null).commit();
    }

    public void showForgetPassword(){
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new ForgetPasswordFragment(),null).commit();
    }
    public void showUserAgreement() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new UserAgreementFragment(), null).commit();
    }
    /**
     * Does the same as showLogin: a fresh LoginFragment replaces the current screen.
     */
    public void showLoginAgain() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new LoginFragment(), null).commit();
    }

    /**
     * Null until ForgetPasswordOneFragment sets it. ForgetPasswordFragment reads it, and an empty
     * value sends the user to SetPhoneFragment.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
