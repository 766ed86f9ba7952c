/*
 * Binds WidgetManagerFragment's toolbar and recyclerView fields to the views with ids toolbar and
 * id_recyclerview under the given root, in the Butter Knife binding pattern. The constructor fills
 * both fields and fails if a view is absent or of the wrong type; unbind() nulls them and the
 * stored target, so a second unbind() throws IllegalStateException.
 */
package com.fenvato.smarthome.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class WidgetManagerFragment_ViewBinding implements Unbinder {
  private WidgetManagerFragment target;

  @UiThread
  public WidgetManagerFragment_ViewBinding(WidgetManagerFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
