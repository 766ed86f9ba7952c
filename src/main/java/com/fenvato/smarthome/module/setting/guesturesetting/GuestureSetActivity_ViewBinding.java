/*
 * Assigns GuestureSetActivity's container field from the activity layout and clears it on unbind.
 * The constructor keeps the target so unbind can null the field, and unbind clears that reference
 * first, so a second unbind throws.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class GuestureSetActivity_ViewBinding implements Unbinder {
  private GuestureSetActivity target;

  @UiThread
  public GuestureSetActivity_ViewBinding(GuestureSetActivity target, View source) {
    this.target = target;

    // Throws if guesture_set_root is missing or is not a FrameLayout.
    target.guestureSetRoot = Utils.findRequiredViewAsType(source, R.id.guesture_set_root, "field 'guestureSetRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestureSetActivity target = this.target;
    // A null target means unbind already ran once on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guestureSetRoot = null;
  }
}
