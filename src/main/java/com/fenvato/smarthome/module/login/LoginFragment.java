/*
 * Login screen fragment that fills in the saved account, lets the user pick a past account from a
 * drop-down popup, toggles password visibility and hands the typed credentials to LoginPresenter.
 * onCreateView builds the popup, its list and an adapter; the adapter gets both accountList and a
 * WeakHandler that wraps this fragment. onMessage reacts to what 0, meaning the list contents
 * changed, and what 1, meaning a row was chosen, with its index in arg1. onViewCreated fills the
 * bound fields and creates the presenter that the login button uses, so it depends on binding
 * having run first. Register and forgot-password clicks are passed on to the hosting
 * LoginActivity.
 */
package com.fenvato.smarthome.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.LoginAccountDao;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.LoginAccountAdapter;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登陆
 *
 */

public class LoginFragment extends BaseFragment implements WeakHandler.MessageReceiver, LoginPresenter.LoginView {

    @BindView(R.id.login_account)
    EditText etUsername;

    @BindView(R.id.img_expan_username)
    ImageView ivXiala;

    @BindView(R.id.login_password)
    EditText etPassword;

    @BindView(R.id.login_button)
    Button login;

    @BindView(R.id.iv_expan_pwd)
    ImageView ivEye;

    /**
     * Tracks whether the password is shown as plain text; it starts false to match a masked field,
     * and each eye click swaps the icon and transformation and then flips it.
     */
    boolean passwordVisible = false;

    @BindView(R.id.ll_login_account)
    LinearLayout llAccount;

    @BindView(R.id.login_root)
    LinearLayout loginRoot;

    private LoginActivity loginActivity;

    private PopupWindow accountPopup;

    private ListView accountListView;

    private LoginAccountAdapter accountAdapter;

    /**
     * Account history rows, each a map read by its "account" key. The adapter holds this same list
     * instance, so filling it here and calling notifyDataSetChanged is how the popup updates.
     */
    private List<Map<String, String>> accountList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, rootView);
        View accountPopView = LayoutInflater.from(getContext()).inflate(R.layout.view_login_account_list, null);
        WeakHandler handler = new WeakHandler<LoginFragment>(this);
        accountList = new ArrayList<>();
        accountAdapter = new LoginAccountAdapter(getContext(), accountList, handler);
        // The popup spans the full width below the account row and wraps its height; being
        // focusable and outside-touchable with a background lets a touch outside close it.
        accountPopup = new PopupWindow(accountPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setAnimationStyle(R.style.pop_alpha_anim);
        // A close by outside touch does not go through dismissAccountList, so this listener calls
        // it to reset the arrow. By this point isShowing is already false, so dismiss is not
        // called a second time.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissAccountList();
            }
        });
        accountPopup.update();
        accountListView = (ListView) accountPopView.findViewById(R.id.lv_login_account_list);
        accountListView.setAdapter(accountAdapter);
        return rootView;
    }

    LoginPresenter loginPresenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // Fields are filled only when a user name is stored. A stored password is shown unless the
        // activity reports a quit, in which case the field is emptied. With no stored user name,
        // neither field is touched.
        String userName = PreferenceUtils.getString2("account");
        String password = PreferenceUtils.getString2("USER_PWD");
        if (!CommonUtils2.isBlank(userName)) {
            etUsername.setText(userName);
            etUsername.setSelection(etUsername.getText().length());
            Log.e("devlog", "is quit =" + loginActivity.isQuit());
            // 当密码不为空, 且不是退出登录时, set密码, 否则置空.
            if (!CommonUtils2.isBlank(password) && !loginActivity.isQuit()) {
                etPassword.setText(password);
                etPassword.setSelection(etPassword.getText().length());
            } else if (!CommonUtils2.isBlank(password) && loginActivity.isQuit()){
                etPassword.setText("");
            }
        }
        // Created last, so loginPresenter stays null until the view exists; the login button
        // relies on it.
        loginPresenter = new LoginPresenter(this, getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A long press on the logo opens the cloud IP screen; returning false reports the event as not
     * consumed.
     */
    @OnLongClick(R.id.img_logo)
    public boolean OnLongClick(View view) {
        switch (view.getId()) {
            case R.id.img_logo:
                startActivity(new Intent(getActivity(), ChangeCloudIPActivity.class));
                break;
        }
        return false;
    }

    @OnClick({R.id.img_expan_username, R.id.iv_expan_pwd, R.id.login_button, R.id.login_root,
            R.id.register_button, R.id.forgetPassword_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_expan_username:
                //下拉历史用户列表
                showAccountList(0, 10);
                break;
            case R.id.iv_expan_pwd:
                //点击密码眼睛(切换明文/密文)
                if (passwordVisible) {
                    ivEye.setImageResource(R.mipmap.img_hide_pwd);
                    etPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    ivEye.setImageResource(R.mipmap.img_show_pwd);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                passwordVisible = !passwordVisible;
                // Keeps the cursor at the end after the transformation change.
                etPassword.setSelection(etPassword.getText().length());
                break;

            // Tapping the empty background only hides the soft keyboard.
            case R.id.login_root:
                //空白区域
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(login.getWindowToken(), 0);
                break;
            case R.id.login_button:
                //登录
                InputMethodManager imm2 = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(login.getWindowToken(), 0);
                // checkNetwork from BaseFragment gates the request. The raw field text, which may
                // be empty, goes straight to the presenter with no checks here.
                if (checkNetwork()) {
                    loginPresenter.login(etUsername.getText().toString(), etPassword.getText().toString());
                }
                break;
            case R.id.register_button:
                //手机注册
                loginActivity.showSetPhone();
                break;
            case R.id.forgetPassword_button:
                //忘记密码
                loginActivity.showForgetPasswordOne();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes are passed to the shared handler in BaseFragment.
        handleHiddenChanged();
    }

    /**
     * History is loaded from LoginAccountDao only while the list is empty (here start 0, count
     * 10), so reopening reuses the cached rows. With more than 3 rows the list height is capped at
     * 3; for example, 5 saved accounts show 3 at a time. The arrow is turned to 90 degrees while
     * the popup is open.
     */
    private void showAccountList(int start, int count) {
        if (accountList.isEmpty()) {
            accountList.addAll(LoginAccountDao.getAccountHistory(start, count));
        }
        accountAdapter.notifyDataSetChanged();
        if (accountList.size() > 3) {
            CommonUtils.setListViewHeight(accountListView, 3);
        }
        if (!accountPopup.isShowing()){
            accountPopup.showAsDropDown(llAccount);
        }
        ivXiala.setRotation(90);
    }

    /**
     * Can be called when the popup is already closed; in every case it resets the arrow to 0
     * degrees.
     */
    private void dismissAccountList() {
        if (accountPopup != null &&accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        ivXiala.setRotation(0);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // what 0: the list contents changed, so redraw, and close the popup once no accounts
            // remain.
            case 0:
                accountAdapter.notifyDataSetChanged();
                if (accountList.isEmpty()) {
                    dismissAccountList();
                }
                break;
            case 1:
                // arg1 is the row index; the bounds check ignores a stale position, such as index
                // 2 after the list has shrunk to 2 rows. A valid pick fills the user name, clears
                // the password and closes the popup.
                int position = msg.arg1;
                if (position < accountList.size() && !accountList.isEmpty()) {
                    etUsername.setText(accountList.get(position).get("account"));
                    etUsername.setSelection(etUsername.getText().length());
                    etPassword.setText("");
                    dismissAccountList();
                }
                break;
        }
    }

}
