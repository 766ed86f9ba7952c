/*
 * Binds only UserAgreementFragment's toolbar and sets no click listeners, so unbind just clears
 * that field. A second unbind throws IllegalStateException, because the first call clears the
 * target.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class UserAgreementFragment_ViewBinding implements Unbinder {
  private UserAgreementFragment target;

  @UiThread
  public UserAgreementFragment_ViewBinding(UserAgreementFragment target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.toolbar view or it is not a CustomTitleBar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
