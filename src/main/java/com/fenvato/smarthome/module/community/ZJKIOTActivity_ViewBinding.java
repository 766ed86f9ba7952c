/*
 * ButterKnife binding for ZJKIOTActivity. It looks up the top title bar by ID and assigns it to
 * topSmartHome. unbind() nulls that field and drops the target.
 */
package com.fenvato.smarthome.module.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ZJKIOTActivity_ViewBinding implements Unbinder {
  private ZJKIOTActivity target;

  @UiThread
  public ZJKIOTActivity_ViewBinding(ZJKIOTActivity target, View source) {
    this.target = target;

    target.topSmartHome = Utils.findRequiredViewAsType(source, R.id.top_smart_home, "field 'topSmartHome'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZJKIOTActivity target = this.target;
    // A second unbind() throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topSmartHome = null;
  }
}
