/*
 * Verification-code and password step of phone registration. It takes the phone number stored in
 * LoginActivity, requests an SMS code through RegisterPresenter, and submits phone, password, code
 * and session id. The presenter reports back through showSessionId, onCodeRequestFailed and
 * onRegisterFinished, which in turn start the 60-second resend countdown, return to the phone
 * step, or return to login. The send time and session id are kept in preferences, so reopening
 * within 60 seconds resumes the countdown instead of requesting another code. countdownHandler
 * drives the countdown with message 1 once per second, and its pending messages are removed on
 * detach.
 */
package com.fenvato.smarthome.module.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.ButtonUtils;
import com.fenvato.smarthome.common.utils.MaxLengthFilter;
import com.fenvato.smarthome.common.utils.PasswordValidator;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * 验证码
 *
 */

public class RegisterFragment extends BaseFragment implements RegisterPresenter.RegisterView {

    @BindView(R.id.register_root)
    LinearLayout registerRoot;

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.bt_send)
    Button btSend;

    @BindView(R.id.et_code)
    EditText etCode;

    @BindView(R.id.login_password)
    ClearEditText etPassword;

    @BindView(R.id.et_password_two)
    ClearEditText etPasswordTwo;

    private LoginActivity loginActivity;

    RegisterPresenter registerPresenter;

    /**
     * Stays null until onViewCreated gets past the phone-number check; onDetach tests for that.
     */
    Handler countdownHandler = null;

    /**
     * Seconds left before a resend is allowed. Each tick shows the value and then decrements it,
     * so it sits one below what is on screen.
     */
    int countdownSeconds = 0;
    
    String phoneNumber;

    /**
     * Session from the code request; while it is empty, the register button stops at its first
     * check.
     */
    String sessionId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // With no phone number the activity goes back to the phone step, and the rest of this
        // method is skipped.
        phoneNumber = loginActivity.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            loginActivity.showSetPhone();
            return;
        }
        registerPresenter = new RegisterPresenter(this, getContext());
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.showSetPhone();
            }
        });
        // Each tick masks the middle four digits of an 11-digit number (12345678901 becomes
        // 123****8901), shows the current count and decrements it. Starting from 60, the button
        // reads 60 down to 1 while disabled, ticking every second. The tick that shows 0 leaves
        // the count at -1, and at once replaces the label with the retry text and enables the
        // button.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String number = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        tvTips.setText(String.format(getString(R.string.register_send_code_tips), number));
                        btSend.setText(String.format(getString(R.string.register_send_code_time), countdownSeconds--));
                        if (countdownSeconds >= 0) {
                            //Update ui
                            ButtonUtils.setEnabled(btSend, false);
                            countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            //Update ui
                            btSend.setText(R.string.register_send_code_retry);
                            ButtonUtils.setEnabled(btSend, true);
                        }
                        break;
                }
            }
        };


        //避免屏幕休眠重新计算倒计时, 从缓存中获取时间记录.
        Long smsCodeTime = PreferenceUtils.getLong2("sms_code_time");
        sessionId = PreferenceUtils.getString2("sessionid");

        //如果存在KEY_SESSIONID的值
        if (!TextUtils.isEmpty(sessionId) && System.currentTimeMillis() - smsCodeTime < 1000 * 60) {
            countdownSeconds = (int) (60 - ((System.currentTimeMillis() - smsCodeTime) / 1000));
            countdownHandler.sendEmptyMessage(1);
        } else {
            //如果缓存中没有或超过60秒，则重新发送
            sessionId = "";
            PreferenceUtils.putString2("sessionid", sessionId);
            if (checkNetwork()) {
                registerPresenter.sendRegisterVerifyCode(phoneNumber);
            }
        }

        // Both password fields are capped at 16 characters, each with the password-length message
        // resource.
        etPassword.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
    }

    @OnClick({R.id.register_root, R.id.bt_send, R.id.bt_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_root:
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(registerRoot.getWindowToken(), 0);
                break;
            case R.id.bt_send:
                // A resend clears the old session before the request, so register stays blocked
                // until a new session id arrives.
                sessionId = "";
                PreferenceUtils.putString2("sessionid", sessionId);
                if (checkNetwork()) {
                    registerPresenter.sendRegisterVerifyCode(phoneNumber);
                }
                break;
            case R.id.bt_register:
                if (TextUtils.isEmpty(sessionId)) {
                    showToast(getString(R.string.sessionId_empty_tips));
                    return;
                }
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.code_empty_tips));
                    return;
                }

                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.register_enter_password));
                    return;
                }

                // Both patterns apply only to passwords of 6 to 16 characters. The first rejects
                // any character in the CJK range 4E00–9FA5; the second rejects any character other
                // than ASCII letters and digits, so a password containing Chinese gets the first
                // message. Passwords of other lengths fall through to PasswordValidator, whose
                // nonzero result is a string resource to show.
                if (password.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
                    ToastUtils.getInstance().show(R.string.checked_pwd_chinese_characters);
                    return;
                }
                if (password.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")) {
                    ToastUtils.getInstance().show(R.string.checked_pwd_symbol);
                    return;
                }
                int resId = PasswordValidator.validatePassword(password);
                if (resId != 0) {
                    ToastUtils.getInstance().show(resId);
                    return;
                }

                String passwordTwo = etPasswordTwo.getText().toString();
                if (TextUtils.isEmpty(passwordTwo)) {
                    showToast(getString(R.string.hintPassWordAgain));
                    return;
                }
                if (!password.equals(passwordTwo)) {
                    showToast(getString(R.string.input_password_differ));
                    return;
                }

                // The network check comes last, after every local check has passed.
                if (checkNetwork()) {
                    registerPresenter.register(phoneNumber, password, code, sessionId);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
    }

    @Override
    public void onCodeRequestFailed() {
        loginActivity.showSetPhone();
    }

    @Override
    public void showSessionId(String sessionId) {
        countdownSeconds = 60;
        this.sessionId = sessionId;
        if (TextUtils.isEmpty(sessionId)) {
            this.sessionId = "app auth";
        }
        PreferenceUtils.putLong2("sms_code_time", System.currentTimeMillis());
        PreferenceUtils.putString2("sessionid", sessionId);
        countdownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onRegisterFinished() {
        sessionId = "";
        PreferenceUtils.putString2("sessionid", sessionId);
        loginActivity.showLoginAgain();
    }

}
