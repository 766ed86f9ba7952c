/*
 * Binds the upgrade fragment's view fields by id and sends clicks on retry, skip and feedback to
 * the fragment's onViewClicked; unbind undoes all of it. The three clickable views are also kept
 * here so their listeners can be removed later.
 */
package com.fenvato.smarthome.module.upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class CheckUpgradeFragment_ViewBinding implements Unbinder {
  private CheckUpgradeFragment target;

  private View skipView;

  private View retryView;

  private View feedbackView;

  @UiThread
  public CheckUpgradeFragment_ViewBinding(final CheckUpgradeFragment target, View source) {
    this.target = target;

    View view;
    target.upgradeImgRouter = Utils.findRequiredViewAsType(source, R.id.upgrade_img_router, "field 'upgradeImgRouter'", ImageView.class);
    target.upgradeImgCircle = Utils.findRequiredViewAsType(source, R.id.upgrade_img_circle, "field 'upgradeImgCircle'", ImageView.class);
    target.warnninImg = Utils.findRequiredViewAsType(source, R.id.warnning_img, "field 'warnninImg'", ImageView.class);
    target.upgradeTips = Utils.findRequiredViewAsType(source, R.id.upgrade_state_notice, "field 'upgradeTips'", TextView.class);
    target.upgradeBar = Utils.findRequiredViewAsType(source, R.id.upgrade_progressbar, "field 'upgradeBar'", ProgressBar.class);
    target.upgradeNotice = Utils.findRequiredViewAsType(source, R.id.upgrade_notice, "field 'upgradeNotice'", TextView.class);
    // Found as a plain view first, so the same view serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.upgrade_retry, "field 'retryBtn' and method 'onViewClicked'");
    target.retryBtn = Utils.castView(view, R.id.upgrade_retry, "field 'retryBtn'", Button.class);
    retryView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one quick double tap cannot run retry, skip or feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_btn, "field 'skipBtn' and method 'onViewClicked'");
    target.skipBtn = Utils.castView(view, R.id.skip_btn, "field 'skipBtn'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_btn, "field 'feedbackBtn' and method 'onViewClicked'");
    target.feedbackBtn = Utils.castView(view, R.id.feedback_btn, "field 'feedbackBtn'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomTips = Utils.findRequiredViewAsType(source, R.id.upgrade_bottom_tips, "field 'bottomTips'", TextView.class);
    target.upgradeView = Utils.findRequiredView(source, R.id.ll_upgrade, "field 'upgradeView'");
    target.checkUpgradeView = Utils.findRequiredView(source, R.id.ll_check_upgrade, "field 'checkUpgradeView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckUpgradeFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer holds its views after onDestroyView.
    target.upgradeImgRouter = null;
    target.upgradeImgCircle = null;
    target.warnninImg = null;
    target.upgradeTips = null;
    target.upgradeBar = null;
    target.upgradeNotice = null;
    target.retryBtn = null;
    target.skipBtn = null;
    target.feedbackBtn = null;
    target.bottomTips = null;
    target.upgradeView = null;
    target.checkUpgradeView = null;

    // Listeners are removed from the kept views so they no longer call back into the fragment.
    retryView.setOnClickListener(null);
    retryView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
