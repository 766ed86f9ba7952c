/*
 * ButterKnife view binding for RegisterFragment. The constructor finds each required view, assigns
 * the fragment's fields, and sends clicks on the send button, the root layout and the register
 * button to onViewClicked through debouncing listeners. The three clickable views are kept here so
 * unbind can remove their listeners after clearing the fragment's fields.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    private View viewRegisterRoot;
    private View viewSend;
    private View viewRegister;

    @UiThread
    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of the wrong class, throws at bind time and names the quoted
        // field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onViewClicked'");
        target.btSend = Utils.castView(view, R.id.bt_send, "field 'btSend'", Button.class);
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'etPassword'", ClearEditText.class);
        target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password_two, "field 'etPasswordTwo'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.register_root, "field 'registerRoot' and method 'onViewClicked'");
        target.registerRoot = Utils.castView(view, R.id.register_root, "field 'registerRoot'", LinearLayout.class);
        viewRegisterRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The register button has no field in the fragment; only its click is bound.
        view = Utils.findRequiredView(source, R.id.bt_register, "method 'onViewClicked'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * target is nulled first, so calling this twice throws "Bindings already cleared."
     */
    @Override
    @CallSuper
    public void unbind() {
        RegisterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvTips = null;
        target.btSend = null;
        target.etCode = null;
        target.etPassword = null;
        target.etPasswordTwo = null;
        target.registerRoot = null;

        viewSend.setOnClickListener(null);
        viewSend = null;
        viewRegisterRoot.setOnClickListener(null);
        viewRegisterRoot = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
