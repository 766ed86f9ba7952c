/*
 * Second step of password reset: it requests an SMS code for the phone number held by
 * LoginActivity, runs a 60-second countdown on the send button, checks the new password and asks
 * FindPasswordPresenter to reset it. The presenter answers through showSessionId,
 * onCodeRequestFailed and onPasswordResetFinished. The session id and the time the code was sent
 * are kept in preferences ("sessionid", "sms_code_time"). Reopening the screen within 60 seconds
 * therefore resumes the countdown instead of sending another code.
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

public class ForgetPasswordFragment extends BaseFragment implements FindPasswordPresenter.FindPasswordView{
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
    @BindView(R.id.bt_sure)
    Button btSure;
    String phone;
    private LoginActivity loginActivity;
    FindPasswordPresenter presenter;
    /**
     * Created in onViewCreated. onDetach removes its pending ticks.
     */
    Handler handler=null;
    /**
     * Seconds left on the send button. Each tick shows the value and then decrements it.
     */
    int countdown=0;
    /**
     * Empty means no code has been requested yet, and the confirm button refuses to proceed until
     * the presenter supplies an id.
     */
    String sessionId="";
    @BindView(R.id.forget_root)
    LinearLayout forgetRoot;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginActivity=(LoginActivity)getActivity();
        phone=loginActivity.getPhoneNumber();
        // With no number from the previous step, the activity swaps in the phone-entry screen.
        if(TextUtils.isEmpty(phone)){
            loginActivity.showSetPhone();
        }
        presenter =new FindPasswordPresenter(this,getContext());
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.showForgetPasswordOne();
            }
        });
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // hide the middle four digits of the phone number
                        String maskedPhone=phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        tvTips.setText(String.format(getString(R.string.register_send_code_tips),maskedPhone));
                        // The label shows the current value before decrementing. Starting from 60
                        // the button reads 60 down to 0: at 0 the value becomes -1, the else
                        // branch runs, and the retry text appears with the button enabled again.
                        btSend.setText(String.format(getString(R.string.register_send_code_time),countdown--));
                        if(countdown >= 0)
                        {
                            ButtonUtils.setButtonEnabled(btSend, false);
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                        else{
                            btSend.setText(R.string.register_send_code_retry);
                            ButtonUtils.setButtonEnabled(btSend, true);
                        }
                        break;
                }
            }
        };
        Long time=PreferenceUtils.getLong2("sms_code_time");
        sessionId=PreferenceUtils.getString2("sessionid");
        if(checkNetwork()){
            // A saved session less than a minute old resumes the countdown. A code sent 15.7 s ago
            // gives 60 - 15 = 45, because the division truncates.
            if(!TextUtils.isEmpty(sessionId) && System.currentTimeMillis()-time <60000){
                countdown=(int)(60-((System.currentTimeMillis()-time)/1000));
                handler.sendEmptyMessage(1);
            }else{
                // A stale or missing session is cleared and a new code is requested as soon as the
                // screen opens.
                sessionId="";
                PreferenceUtils.putString2("sessionid",sessionId);
                presenter.sendVerifyCode(phone);
            }
        }else{
            // Offline, the send button is left enabled so the user can retry by hand.
            btSend.setText(R.string.register_send_code_retry);
            ButtonUtils.setButtonEnabled(btSend, true);
        }
        etPassword.setFilters(new InputFilter[]{new MaxLengthFilter(16,R.string.password_check_length)});
        etPasswordTwo.setFilters(new InputFilter[]{new MaxLengthFilter(16,R.string.password_check_length)});
    }

    @OnClick({R.id.bt_send, R.id.bt_sure,R.id.forget_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                // Resending discards the old session first, so confirming is blocked until the
                // presenter delivers the new id.
                sessionId="";
                PreferenceUtils.putString2("sessionid",sessionId);
                if(checkNetwork()){
                presenter.sendVerifyCode(phone);
                }else{
                    btSend.setText(R.string.register_send_code_retry);
                    ButtonUtils.setButtonEnabled(btSend, true);
                }
                break;
            case R.id.bt_sure:
                // Checks run in this order and stop at the first failure: session, code, password
                // present, no Chinese characters, no symbols, PasswordValidator, confirmation
                // present, and both entries equal.
                if(TextUtils.isEmpty(sessionId)){
                    showToast(getString(R.string.sessionId_empty_tips));
                    break;
                }
                String va_code=etCode.getText().toString();
                if(TextUtils.isEmpty(va_code)){
                    showToast(getString(R.string.code_empty_tips));
                    break;
                }
                String password=etPassword.getText().toString();
                if(TextUtils.isEmpty(password)){
                    showToast(getString(R.string.register_enter_password));
                    break;
                }
                // Both regexes only match when the total length is 6 to 16. A 5-character password
                // containing a symbol passes these two checks and reaches PasswordValidator.
                if (password.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
                    ToastUtils.getInstance().show(R.string.checked_pwd_chinese_characters);
                    break;
                }
                if(password.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")){
                    ToastUtils.getInstance().show(R.string.checked_pwd_symbol);
                    break;
                }
                // 0 means accepted. Any other value is shown directly as a string resource id.
                int code = PasswordValidator.validatePassword(password);
                if (code != 0)
                {
                    ToastUtils.getInstance().show(code);
                    break;
                }
                String password2=etPasswordTwo.getText().toString();
                if(TextUtils.isEmpty(password2)){
                    showToast(getString(R.string.hintPassWordAgain));
                    break;
                }
                if(!password.equals(password2)){
                    showToast(getString(R.string.input_password_differ));
                    break;
                }
                if(checkNetwork()){
                    presenter.resetPassword(phone,password,va_code,sessionId);
                }
                break;
            case R.id.forget_root:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(forgetRoot.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops countdown ticks so the handler does not update views after the fragment has left
        // its activity.
        handler.removeMessages(1);
    }

    @Override
    public void onCodeRequestFailed() {
        // A failed code request sends the user back to the phone-entry step.
        loginActivity.showForgetPasswordOne();
    }

    @Override
    public void showSessionId(String id) {
        countdown=60;
        sessionId=id;
        if(TextUtils.isEmpty(sessionId)){
            // In memory an empty id becomes "app auth" so confirming is not blocked. The next line
            // stores the id as received, though, so a reopened screen finds it empty and requests
            // a fresh code instead of resuming.
            sessionId="app auth";
        }
        PreferenceUtils.putLong2("sms_code_time",System.currentTimeMillis());
        PreferenceUtils.putString2("sessionid",id);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPasswordResetFinished() {
        // Clearing the session means a later visit to this screen starts with a new code.
        sessionId="";
        PreferenceUtils.putString2("sessionid",sessionId);
        loginActivity.showLoginAgain();
    }
}
