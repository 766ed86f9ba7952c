/*
 * First step of phone registration. The user enters an 11-digit number; the next button is enabled
 * only while the number passes PhoneUtils, and a confirmed number is stored in LoginActivity
 * before switching to the register step, which reads it back. The back arrow returns to the login
 * screen and the agreement link opens the user agreement, both through LoginActivity.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SetPhoneFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;

    @BindView(R.id.et_phone)
    ClearEditText et_phone;

    @BindView(R.id.user_agreement_tv)
    TextView user_greement;

    @BindView(R.id.bt_next)
    Button btNext;

    private LoginActivity loginActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_phone, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.showLoginAgain();
            }
        });
        // Caps input at 11 characters, so the watcher never sees more than 11.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_phone.getText().toString();
                if (phone != null && 11 == phone.length()) {
                    boolean isPhone = PhoneUtils.isPhoneNumber(phone);
                    if (!isPhone) {
                        showToast(getString(R.string.phone_format_error));
                    }else{
                        btNext.setEnabled(true);
                    }
                } else {
                    btNext.setEnabled(false);
                }
            }
        });
        // Disabled at start because the field starts empty.
        btNext.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.user_agreement_tv, R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_agreement_tv:
                loginActivity.showUserAgreement();
                break;
            case R.id.bt_next:
                // Checks again on click, blank first and then format, before handing the number to
                // LoginActivity.
                String phone = et_phone.getText().toString();
                if (CommonUtils.isBlank(phone)) {
                    showToast(getString(R.string.error_phonenumber_empty));
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    showToast(getString(R.string.phone_format_error));
                    return;
                }

                loginActivity.setPhoneNumber(phone);
                loginActivity.showRegister();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleHiddenChanged();
    }
}
