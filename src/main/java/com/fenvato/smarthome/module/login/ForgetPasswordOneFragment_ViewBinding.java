/*
 * Binds ForgetPasswordOneFragment's toolbar, Next button and phone field, and routes Next clicks
 * to its no-argument onViewClicked. unbind can run only once: it nulls the fields and removes the
 * click listener through the view it kept.
 */
package com.fenvato.smarthome.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ForgetPasswordOneFragment_ViewBinding implements Unbinder {
  private ForgetPasswordOneFragment target;

  /**
   * Kept because unbind nulls target.btNext but must still detach this listener.
   */
  private View btNextView;

  @UiThread
  public ForgetPasswordOneFragment_ViewBinding(final ForgetPasswordOneFragment target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view argument, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordOneFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btNext = null;
    target.et_phone = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
