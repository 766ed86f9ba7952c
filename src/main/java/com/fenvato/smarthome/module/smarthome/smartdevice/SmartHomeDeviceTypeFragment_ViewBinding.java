/*
 * ButterKnife.bind creates this binder in SmartHomeDeviceTypeFragment.onCreateView. Its
 * constructor looks up the fragment's toolbar and recycler view in the inflated layout, and unbind
 * clears them again.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartHomeDeviceTypeFragment_ViewBinding implements Unbinder {
  private SmartHomeDeviceTypeFragment target;

  @UiThread
  public SmartHomeDeviceTypeFragment_ViewBinding(SmartHomeDeviceTypeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartHomeDeviceTypeFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.toolbar = null;
    target.recyclerView = null;
  }
}
