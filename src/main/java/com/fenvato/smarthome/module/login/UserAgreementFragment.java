/*
 * Shows the user agreement page inside LoginActivity. The title bar's left icon goes back to the
 * phone-entry screen through showSetPhone on the host activity. When the fragment is hidden or
 * shown, refreshVisibleState is called again.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class UserAgreementFragment extends BaseFragment {

  private LoginActivity activity;

  @BindView(R.id.toolbar)
  CustomTitleBar toolbar;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with a null parent, so the container's layout params are not applied.
    // ButterKnife.bind fills toolbar before onViewCreated uses it.
    View view = inflater.inflate(R.layout.fragment_user_agreement, null);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Assumes the host is LoginActivity; any other host throws ClassCastException here.
    activity = (LoginActivity) getActivity();
    toolbar.setIvLeftOnClickListener(new  View.OnClickListener(){
      @Override
      public void onClick(View v) {
        activity.showSetPhone();
      }

    });
  }
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs whenever a fragment transaction hides or shows this fragment, not only on first
    // display.
    refreshVisibleState();
  }
}
