/*
 * ButterKnife view binding for LoginFragment. The constructor looks up each view in the inflated
 * layout, assigns it to the fragment's package-private fields, and wires click and long-click
 * listeners back to onViewClicked and OnLongClick. Views that carry a listener are also kept in
 * this object's own fields so unbind can detach those listeners later. Every lookup is required,
 * so a layout missing an id fails at bind time, with the quoted description in the error. unbind
 * clears the fragment's view fields and listeners and may run only once per binding.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

/**
 * Created by ButterKnife.bind(this, rootView) in LoginFragment.onCreateView; target holds the
 * fragment until unbind.
 */
public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    private View viewExpandUsername;
    private View viewLoginButton;
    private View viewExpandPwd;
    private View viewLoginRoot;
    private View viewRegisterButton;
    private View viewForgetPassword;
    private View viewLogo;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        // Reused for each view that gets a listener; each one is saved into its own field before
        // the variable is reassigned.
        View view;
        target.etUsername = Utils.findRequiredViewAsType(source,
                R.id.login_account, "field 'etUsername'", EditText.class);
        view = Utils.findRequiredView(source,
                R.id.img_expan_username, "field 'ivXiala' and method 'onViewClicked'");
        target.ivXiala = Utils.castView(view,
                R.id.img_expan_username, "field 'ivXiala'", ImageView.class);
        viewExpandUsername = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so rapid repeated taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source,
                R.id.login_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source,
                R.id.login_button, "field 'login' and method 'onViewClicked'");
        target.login = Utils.castView(view, R.id.login_button, "field 'login'", Button.class);
        viewLoginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.iv_expan_pwd, "field 'ivEye' and method 'onViewClicked'");
        target.ivEye = Utils.castView(view, R.id.iv_expan_pwd, "field 'ivEye'", ImageView.class);
        viewExpandPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llAccount = Utils.findRequiredViewAsType(source,
                R.id.ll_login_account, "field 'llAccount'", LinearLayout.class);
        view = Utils.findRequiredView(source,
                R.id.login_root, "field 'loginRoot' and method 'onViewClicked'");
        target.loginRoot = Utils.castView(view,
                R.id.login_root, "field 'loginRoot'", LinearLayout.class);
        viewLoginRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The register and forgot-password buttons have no fields in the fragment; only their
        // clicks are bound.
        view = Utils.findRequiredView(source,
                R.id.register_button, "method 'onViewClicked'");
        viewRegisterButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.forgetPassword_button, "method 'onViewClicked'");
        viewForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.img_logo, "method 'OnLongClick'");
        viewLogo = view;
        // Long click uses a plain listener that returns the fragment's own result, so OnLongClick
        // returning false leaves the event unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.OnLongClick(view);
            }
        });

    }

    /**
     * target is nulled first, so a second call throws IllegalStateException. The method clears the
     * fragment's bound fields, then removes every listener this binding set.
     */
    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.ivXiala = null;
        target.etPassword = null;
        target.login = null;
        target.ivEye = null;
        target.llAccount = null;
        target.loginRoot = null;

        viewExpandUsername.setOnClickListener(null);
        viewExpandUsername = null;
        viewLoginButton.setOnClickListener(null);
        viewLoginButton = null;
        viewExpandPwd.setOnClickListener(null);
        viewExpandPwd = null;
        viewLoginRoot.setOnClickListener(null);
        viewLoginRoot = null;
        viewRegisterButton.setOnClickListener(null);
        viewRegisterButton = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewLogo.setOnLongClickListener(null);
        viewLogo = null;
    }
}
