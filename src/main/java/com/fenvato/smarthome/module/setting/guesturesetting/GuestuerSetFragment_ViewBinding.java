/*
 * Attaches GuestuerSetFragment's four view fields to views found in its inflated layout, and
 * detaches them again. The constructor looks up each id under source and assigns it to the target.
 * unbind nulls the same fields and drops the target reference, so it can run only once.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class GuestuerSetFragment_ViewBinding implements Unbinder {
  private GuestuerSetFragment target;

  @UiThread
  public GuestuerSetFragment_ViewBinding(GuestuerSetFragment target, View source) {
    this.target = target;

    // A required lookup throws when the id is absent or the view has another type, so a field is
    // never silently left null.
    target.guestureSettingTop = Utils.findRequiredViewAsType(source, R.id.guesture_setting_top, "field 'guestureSettingTop'", CustomTitleBar.class);
    target.tvGuestureState = Utils.findRequiredViewAsType(source, R.id.tv_guesture_state, "field 'tvGuestureState'", TextView.class);
    target.ivGuestureSetting = Utils.findRequiredViewAsType(source, R.id.iv_guesture_setting, "field 'ivGuestureSetting'", ImageView.class);
    target.rlGuestureSetting = Utils.findRequiredViewAsType(source, R.id.rl_guesture_setting, "field 'rlGuestureSetting'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestuerSetFragment target = this.target;
    // target is cleared right after this check, which makes a second call fail here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guestureSettingTop = null;
    target.tvGuestureState = null;
    target.ivGuestureSetting = null;
    target.rlGuestureSetting = null;
  }
}
