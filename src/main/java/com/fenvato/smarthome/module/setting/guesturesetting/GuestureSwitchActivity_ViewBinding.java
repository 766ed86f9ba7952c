/*
 * Assigns GuestureSwitchActivity's checkbox and title bar from its content view and clears them on
 * unbind. The constructor records the target for unbind. unbind nulls both fields and drops the
 * target reference, so calling it twice throws IllegalStateException.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class GuestureSwitchActivity_ViewBinding implements Unbinder {
  private GuestureSwitchActivity target;

  @UiThread
  public GuestureSwitchActivity_ViewBinding(GuestureSwitchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws instead of leaving
    // the field null.
    target.cbGuestureSwitch = Utils.findRequiredViewAsType(source, R.id.cb_guesture_switch, "field 'cbGuestureSwitch'", CheckBox.class);
    target.guestureSwitchTop = Utils.findRequiredViewAsType(source, R.id.guesture_switch_top, "field 'guestureSwitchTop'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestureSwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeat unbind hit the exception above.
    this.target = null;

    target.cbGuestureSwitch = null;
    target.guestureSwitchTop = null;
  }
}
