/*
 * Wires the settings screen's views into a SettingFragment and routes their clicks to it. The
 * constructor looks up eleven views in the inflated layout and stores each in the fragment's
 * matching field, also keeping its own copy. It then installs a debouncing click listener on each
 * view that forwards to the fragment's onViewClicked with the clicked view. unbind reverses this
 * by clearing the fragment fields, detaching every listener and dropping the held views; it must
 * be called once, after the constructor and before the views are discarded.
 */
package com.fenvato.smarthome.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.CustomItemView;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is also how a second
   * unbind call is detected.
   */
  private SettingFragment target;

  /**
   * Each of these holds the same view that was stored in the fragment, kept here only so unbind
   * can still remove its click listener after the fragment field has been nulled.
   */
  private View toolbarView;
  private View civHeadView;
  private View tvNameView;
  private View tvPhoneView;
  private View civMyhomeView;
  private View civHomeManagerView;
  private View civFeedbackView;
  private View civGuideView;
  private View civShareView;
  private View civAboutView;
  private View civGuestureView;

  /**
   * Must run on the UI thread with source as the root of the inflated settings layout. A view
   * missing from the layout or of the wrong class makes the Utils lookups throw, so a layout
   * change that drops or retypes one of these ids fails at bind time rather than later.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is not found.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    toolbarView = view;
    // Every listener in this constructor forwards to the same onViewClicked, so the fragment must
    // tell the sources apart by the clicked view; the debouncing base class drops a click that
    // follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_head, "field 'civHead' and method 'onViewClicked'");
    target.civHead = Utils.castView(view, R.id.civ_head, "field 'civHead'", CircleImageView.class);
    civHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_myhome, "field 'civMyhome' and method 'onViewClicked'");
    target.civMyhome = Utils.castView(view, R.id.civ_myhome, "field 'civMyhome'", CustomItemView.class);
    civMyhomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_home_manager, "field 'civHomeManager' and method 'onViewClicked'");
    target.civHomeManager = Utils.castView(view, R.id.civ_home_manager, "field 'civHomeManager'", CustomItemView.class);
    civHomeManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The feedback row is stored in the fragment field civYjfk while the local field is
    // civFeedbackView, so renaming either side means changing both this lookup and the matching
    // lines in unbind.
    view = Utils.findRequiredView(source, R.id.civ_feedback, "field 'civYjfk' and method 'onViewClicked'");
    target.civYjfk = Utils.castView(view, R.id.civ_feedback, "field 'civYjfk'", CustomItemView.class);
    civFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The same kind of mismatch applies here: the guide row id binds to the fragment field
    // civSyzn.
    view = Utils.findRequiredView(source, R.id.civ_guide, "field 'civSyzn' and method 'onViewClicked'");
    target.civSyzn = Utils.castView(view, R.id.civ_guide, "field 'civSyzn'", CustomItemView.class);
    civGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_share, "field 'civShare' and method 'onViewClicked'");
    target.civShare = Utils.castView(view, R.id.civ_share, "field 'civShare'", CustomItemView.class);
    civShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_about, "field 'civAbout' and method 'onViewClicked'");
    target.civAbout = Utils.castView(view, R.id.civ_about, "field 'civAbout'", CustomItemView.class);
    civAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The id and the field both keep the civ_guesture spelling, and they must match the layout and
    // the fragment exactly.
    view = Utils.findRequiredView(source, R.id.civ_guesture_setting, "field 'civGuesture' and method 'onViewClicked'");
    target.civGuesture = Utils.castView(view, R.id.civ_guesture_setting, "field 'civGuesture'", CustomItemView.class);
    civGuestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second call fails fast here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first, so the fragment holds no view references once it is
    // unbound.
    target.toolbar = null;
    target.civHead = null;
    target.tvName = null;
    target.tvPhone = null;
    target.civMyhome = null;
    target.civHomeManager = null;
    target.civYjfk = null;
    target.civSyzn = null;
    target.civShare = null;
    target.civAbout = null;
    target.civGuesture = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // anonymous listener, so a view that outlives this binding cannot deliver clicks to an unbound
    // fragment.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    civHeadView.setOnClickListener(null);
    civHeadView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    civMyhomeView.setOnClickListener(null);
    civMyhomeView = null;
    civHomeManagerView.setOnClickListener(null);
    civHomeManagerView = null;
    civFeedbackView.setOnClickListener(null);
    civFeedbackView = null;
    civGuideView.setOnClickListener(null);
    civGuideView = null;
    civShareView.setOnClickListener(null);
    civShareView = null;
    civAboutView.setOnClickListener(null);
    civAboutView = null;
    civGuestureView.setOnClickListener(null);
    civGuestureView = null;
  }
}
