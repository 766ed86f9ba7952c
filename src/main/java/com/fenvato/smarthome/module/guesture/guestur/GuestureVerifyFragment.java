/*
 * Checks the stored gesture code on the login screen before logging in with the saved account and
 * password. onCreateView reads the account, password, stored gesture and avatar path from
 * preferences, along with the intent flags. It then fills the header with a masked phone number
 * and the avatar, and attaches the gesture view. A correct pattern calls LoginPresenter.login with
 * the saved credentials. Three wrong patterns, or the forget link, clear the gesture flag and the
 * saved account and switch the host LoginActivity to its login form. The presenter is created in
 * onViewCreated, after the view exists.
 */
package com.fenvato.smarthome.module.guesture.guestur;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.module.guesture.guestur.widget.GestureContentView;
import com.fenvato.smarthome.module.guesture.guestur.widget.GestureDrawline;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.login.LoginPresenter;

public class GuestureVerifyFragment extends BaseFragment implements View.OnClickListener, LoginPresenter.LoginView {

    private RelativeLayout topLayout;
    private TextView titleText;
    private LinearLayout backLayout;
    private CircleImageView userLogo; //用户logo
    private TextView phoneText; //手机号
    private TextView tipText; //提示信息
    private FrameLayout gestureContainer;
    private GestureContentView gestureContent; //手势密码界面

    private TextView forgetText;
    /**
     * Counts down once per wrong pattern: the first miss shows 2 tries left, the second shows 1,
     * and the third reaches 0 and resets the account.
     */
    private long remainingTries = 3;

    private String account;
    private String password;
    /**
     * Per-account preferences, opened with the same key that GestureEditActivity uses to store the
     * code.
     */
    private PreferenceHelper userSettings;
    private String headPath;
    private LoginActivity loginActivity;
    LoginPresenter loginPresenter;
    private boolean normalVerify;
    private TextView normalLoginText;
    private int intentCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_gesture_verify, null);
        userSettings = new PreferenceHelper(PreferenceUtils.getString2("account")); //加载用户配置
        // The cast throws ClassCastException unless the host is a LoginActivity, which this
        // fragment needs for showLogin and setQuit.
        loginActivity = (LoginActivity) this.getActivity();
        headPath = PreferenceUtils.getStringWithDefault("head_protocal", ""); //本地头像缓存路径
        loadArguments();
        initViews(view);
        bindClicks();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after onCreateView returns, so it already exists when a pattern callback calls
        // login.
        loginPresenter = new LoginPresenter(this, getContext());
    }

    private void loadArguments() {
        account = PreferenceUtils.getString2("account");
        password = PreferenceUtils.getString2("USER_PWD");
        // Missing extras fall back to 0 and false, so the default is a full verify screen with the
        // back button shown.
        intentCode = getActivity().getIntent().getIntExtra("PARAM_INTENT_CODE", 0);
        normalVerify = getActivity().getIntent().getBooleanExtra("normal_verify", false);
    }

    private void initViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        titleText = (TextView) view.findViewById(R.id.text_title);
        backLayout = (LinearLayout) view.findViewById(R.id.guestur_verify_back);
        userLogo = (CircleImageView) view.findViewById(R.id.user_logo);
        phoneText = (TextView) view.findViewById(R.id.text_phone_number);
        tipText = (TextView) view.findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) view.findViewById(R.id.gesture_container);
        forgetText = (TextView) view.findViewById(R.id.forget_guestur);
        normalLoginText = (TextView) view.findViewById(R.id.tv_normal_login);


        if(normalVerify) {  //仅校验手势密码，隐藏返回按钮
            backLayout.setVisibility(View.INVISIBLE);
            titleText.setText("校验手势密码");
            phoneText.setText("输入手势密码");

        }

        // Runs after the normalVerify branch, so a non-empty account replaces the phone text set
        // there.
        if (!TextUtils.isEmpty(account)) {
            phoneText.setText("用户  " + maskPhone(account)); //进行手机号脱敏处理
        }
        if(!TextUtils.isEmpty(headPath)) {
            // The avatar is replaced only when the cached file decodes to a bitmap; otherwise the
            // layout's image stays.
            Bitmap headMap = BitmapUtils.loadBitmap(headPath);
            if (headMap != null) {
                userLogo.setImageBitmap(headMap);
                SecureLog.debug(TAG, "<loadHeadPortrait> load user head portrait from disk success.");
            }
        }


        // The stored code is handed to the gesture view, and its correct and wrong callbacks drive
        // this screen.
        String origenalGuesture = userSettings.getString("guestur_code");
        Log.e("nail", "origenal code loaded");
        gestureContent = new GestureContentView(getActivity(), true, origenalGuesture, new GestureDrawline.GestureListener() {
            @Override
            public void onPatternDrawn(String gestureCode) {

            }

            @Override
            public void onPatternCorrect() { //绘制手势密码成功
                gestureContent.showResult(0); //手势密码验证成功
                // Logs in with the account and password read in loadArguments rather than asking
                // for them again.
                loginPresenter.login(account, password);
            }

            @Override
            public void onPatternWrong() { //绘制手势密码失败
                gestureContent.showResult(1300); //手势密码验证失败（红色）
                tipText.setVisibility(View.VISIBLE);
                remainingTries--;

                // The remaining count is put into the tip text between two string resources, for
                // example the error text, then 2, then the times text.
                if(remainingTries > 0) {
                    String tipString = getResources().getString(R.string.guesture_code_error) + remainingTries + getResources().getString(R.string.error_times);
                    tipText.setText(Html.fromHtml("<font color='#E64340'>" + tipString + "</font>"));
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    tipText.startAnimation(shake);
                } else {
                    ToastUtils.getInstance().show(getString(R.string.guesture_all_errored));
                    // Same reset as the forget link: the gesture flag is cleared, the saved
                    // account is removed, and the login form is shown.
                    userSettings.putBoolean("is_guesture_skip", false);
                    PreferenceUtils.clearUserAccount();
                    loginActivity.showLogin();
                }
            }
        });
        gestureContent.setParentView(gestureContainer);
    }

    private void bindClicks() {
        backLayout.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        normalLoginText.setOnClickListener(this);
    }

    /**
     * Keeps the first three and the four characters at positions 7 to 10: "12345678901" becomes
     * "123****8901". Anything after the eleventh character is dropped. Shorter or empty input
     * gives an empty string.
     */
    private String maskPhone(String account) {
        if(!TextUtils.isEmpty(account) && (account.length()>=11)) { //手机号脱敏处理
            account = account.subSequence(0,3) + "****" + account.subSequence(7,11);
        } else {
            account = "";
        }
        return account;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guestur_verify_back:
                getActivity().finish();
                break;
            case R.id.forget_guestur:
                userSettings.putBoolean("is_guesture_skip", false);
                PreferenceUtils.clearUserAccount();
                loginActivity.showLogin();
                break;
            case R.id.tv_normal_login:
                // Unlike the forget link, this leaves the gesture flag and saved account in place
                // before showing the login form.
                loginActivity.setQuit(true);
                loginActivity.showLogin();

                break;

        }
    }



}
