/*
 * Binds FamilyMembersFragment's views from its root view into the fragment's fields and sends
 * clicks on the family-name row to the fragment's onClick. unbind later clears every field and the
 * listener. The constructor must run on the UI thread, and unbind may succeed only once.
 */
package com.fenvato.smarthome.module.setting.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class FamilyMembersFragment_ViewBinding implements Unbinder {
  private FamilyMembersFragment target;

  /**
   * The row is kept here so unbind can still remove its click listener after the fragment's own
   * field has been set to null.
   */
  private View layoutFamilynameView;

  @UiThread
  public FamilyMembersFragment_ViewBinding(final FamilyMembersFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.familyMemList = Utils.findRequiredViewAsType(source, R.id.family_mem_list, "field 'familyMemList'", ListView.class);
    target.viewHorizLine = Utils.findRequiredView(source, R.id.view_horiz_line, "field 'viewHorizLine'");
    target.setFamilyinfoFamilyname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_familyname, "field 'setFamilyinfoFamilyname'", TextView.class);
    // The row is looked up once and reused both for the field cast and for the click listener.
    view=Utils.findRequiredView(source, R.id.layout_familyname, "field 'layoutFamilyname' and method 'onClick'");
    target.layoutFamilyname = Utils.castView(view, R.id.layout_familyname, "field 'layoutFamilyname'", LinearLayout.class);
    layoutFamilynameView=view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutFamilyImg =Utils.findRequiredView(source, R.id.layout_familyname_img_ID, "field 'layoutFamilyImg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMembersFragment target = this.target;
    // The first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.familyMemList = null;
    target.viewHorizLine = null;
    target.setFamilyinfoFamilyname = null;
    target.layoutFamilyname=null;
    target.layoutFamilyImg =null;
    // Removing the listener stops the row from holding a reference to the fragment after
    // unbinding.
    layoutFamilynameView.setOnClickListener(null);
    layoutFamilynameView = null;

  }
}
