/*
 * First step of password reset: the user enters a phone number, and Next is enabled only once the
 * text is 11 characters and passes PhoneUtils.isPhoneNumber. Next checks the number again and
 * stores it in LoginActivity. With a network it then swaps in ForgetPasswordFragment, which reads
 * the number back. The back arrow returns to the login screen.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ForgetPasswordOneFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar       toolbar;
    @BindView(R.id.bt_next)
    Button               btNext;
    @BindView(R.id.et_phone)
    ClearEditText        et_phone;
    private LoginActivity loginActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password_one, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginActivity=(LoginActivity)getActivity();
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.showLoginAgain();
            }
        });
        // Caps input at 11 characters, which matches the length check in the watcher.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_phone.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone=et_phone.getText().toString();
                // Fewer than 11 characters disables Next. An invalid 11-character number only
                // shows a toast and leaves the button as it was, so onViewClicked repeats the
                // checks.
                if(phone==null || 11!=phone.length()){
                    btNext.setEnabled(false);
                }else{
                    if(!PhoneUtils.isPhoneNumber(phone)){
                        showToast(getString(R.string.phone_format_error));
                    }else{
                        btNext.setEnabled(true);
                    }
                }
            }
        });
        // Next starts disabled until a valid number has been typed.
        btNext.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        String phone=et_phone.getText().toString();
        if(CommonUtils.isBlank(phone)){
            showToast(getString(R.string.error_phonenumber_empty));
        }else if(!PhoneUtils.isPhoneNumber(phone)){
            showToast(getString(R.string.phone_format_error));
        }else{
            // The number is stored before the network check, so it is kept even when the next step
            // is not opened.
            loginActivity.setPhoneNumber(phone);
            if(checkNetwork()){
                loginActivity.showForgetPassword();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes state through BaseFragment each time the fragment is shown or hidden.
        refreshState();
    }
}
