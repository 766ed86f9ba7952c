/*
 * Binds SetPhoneFragment's views from an inflated layout. It routes clicks on the next button and
 * the user-agreement text to the fragment's single onViewClicked, which must tell them apart by
 * the view passed in. unbind undoes all of this: it clears the fields and listeners, and it may
 * run only once.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SetPhoneFragment_ViewBinding implements Unbinder {
  private SetPhoneFragment target;

  private View btNextView;

  private View userAgreementView;

  @UiThread
  public SetPhoneFragment_ViewBinding(final SetPhoneFragment target, View source) {
    this.target = target;

    // One local is reused for both clickable views. Each is also kept in a field so unbind can
    // later remove its listener.
    View view;
    // The findRequired calls throw if the id is missing or the view has the wrong type. The
    // description strings name the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    // The debouncing listener drops rapid repeated clicks, so one quick double tap on "next" calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "field 'user_greement' and method 'onViewClicked'");
    target.user_greement = Utils.castView(view, R.id.user_agreement_tv, "field 'user_greement'", TextView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPhoneFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again on
    // stale state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btNext = null;
    target.et_phone = null;
    target.user_greement = null;

    // Removing the listeners stops the kept views from holding a reference to the fragment through
    // the click callbacks.
    btNextView.setOnClickListener(null);
    btNextView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
