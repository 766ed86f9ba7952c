/*
 * ButterKnife binding for CommunityFragment. The constructor looks up the toolbar and the grid in
 * the inflated view and assigns them to the fragment. unbind() clears them and drops the target.
 */
package com.fenvato.smarthome.module.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.DragGridView;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  @UiThread
  public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.gvCommunity = Utils.findRequiredViewAsType(source, R.id.gv_community, "field 'gvCommunity'", DragGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    // Clearing target first makes a second unbind() throw instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.gvCommunity = null;
  }
}
