/*
 * Connects FeedbackFragment's annotated view fields to views in the inflated layout and routes
 * save-button clicks to onViewClicked. The constructor looks up each required view by id and type
 * and keeps the save button view so unbind can detach its listener; unbind then nulls the
 * fragment's fields and works only once.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  private View btnSaveView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'etFeedback'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_scene, "field 'recyclerView'", RecyclerView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", ClearEditText.class);
    // The untyped view is looked up first and kept in btnSaveView, then cast for the field, so
    // unbind can remove the listener from the same object.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a repeat click arriving
    // before the first has been handled, so a quick double tap calls onViewClicked once.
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
    FeedbackFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etFeedback = null;
    target.recyclerView = null;
    target.etPhone = null;
    target.btnSave = null;

    // Removing the listener stops the button from keeping a reference to the fragment after
    // unbinding.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
