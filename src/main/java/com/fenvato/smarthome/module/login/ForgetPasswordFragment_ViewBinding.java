/*
 * Wires ForgetPasswordFragment's annotated fields to views in the inflated layout. The send,
 * confirm and root views all route clicks to its single onViewClicked, which switches on the view
 * id. unbind reverses all of this once: it nulls the fragment's fields and detaches the three
 * listeners.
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

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  private ForgetPasswordFragment target;

  /**
   * The clickable views are kept here because unbind nulls the fragment's fields and still needs
   * these views to remove their listeners.
   */
  private View btSendView;

  private View btSureView;

  private View forgetRootView;

  @UiThread
  public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // A missing id or wrong view type throws at bind time, and the message names the field and
    // method.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onViewClicked'");
    target.btSend = Utils.castView(view, R.id.bt_send, "field 'btSend'", Button.class);
    btSendView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap cannot send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'etPassword'", ClearEditText.class);
    target.etPasswordTwo = Utils.findRequiredViewAsType(source, R.id.et_password_two, "field 'etPasswordTwo'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'btSure' and method 'onViewClicked'");
    target.btSure = Utils.castView(view, R.id.bt_sure, "field 'btSure'", Button.class);
    btSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_root, "field 'forgetRoot' and method 'onViewClicked'");
    target.forgetRoot = Utils.castView(view, R.id.forget_root, "field 'forgetRoot'", LinearLayout.class);
    forgetRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordFragment target = this.target;
    // A second unbind throws instead of failing on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTips = null;
    target.btSend = null;
    target.etCode = null;
    target.etPassword = null;
    target.etPasswordTwo = null;
    target.btSure = null;
    target.forgetRoot = null;

    btSendView.setOnClickListener(null);
    btSendView = null;
    btSureView.setOnClickListener(null);
    btSureView = null;
    forgetRootView.setOnClickListener(null);
    forgetRootView = null;
  }
}
