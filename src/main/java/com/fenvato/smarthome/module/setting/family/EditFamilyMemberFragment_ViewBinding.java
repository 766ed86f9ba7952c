/*
 * Binds EditFamilyMemberFragment's annotated fields to views in its inflated layout and routes
 * save-button clicks to onViewClicked. The constructor looks up each view by id and type and fails
 * when one is missing or of the wrong type. unbind nulls those fields again and detaches the click
 * listener, and a second unbind throws.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class EditFamilyMemberFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind; a null here marks the bindings as already released.
   */
  private EditFamilyMemberFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewBtnSave;

  @UiThread
  public EditFamilyMemberFragment_ViewBinding(final EditFamilyMemberFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.set_img, "field 'ivUserPhoto'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_name, "field 'tvNickname'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_phoneNum, "field 'tvPhoneNum'", TextView.class);
    target.lineTop = Utils.findRequiredView(source, R.id.view_horiz_line_top, "field 'lineTop'");
    target.tvRemarkName = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_remarkname, "field 'tvRemarkName'", ClearEditText.class);
    target.layoutRemark = Utils.findRequiredViewAsType(source, R.id.layout_remark, "field 'layoutRemark'", LinearLayout.class);
    target.lineBottom = Utils.findRequiredView(source, R.id.view_horiz_line_bottom, "field 'lineBottom'");
    // The save button is found once as a plain View, cast for the field, and the same View
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.btn_save, "field 'btSave'", Button.class);
    viewBtnSave = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling onViewClicked, so a
    // double tap does not send two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFamilyMemberFragment target = this.target;
    // Reading and clearing target first means a repeated unbind fails here instead of touching
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivUserPhoto = null;
    target.tvNickname = null;
    target.tvPhoneNum = null;
    target.lineTop = null;
    target.tvRemarkName = null;
    target.layoutRemark = null;
    target.lineBottom = null;
    target.btSave = null;

    // Detaching the listener keeps the button from calling into the fragment after unbinding.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
