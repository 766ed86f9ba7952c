/*
 * Splash fragment that starts StartupPresenter once its view exists and turns the presenter's
 * navigation requests into activity launches. Login opens after a two-second delay on a handler
 * whose pending work is dropped in onDestroyView, while the upgrade check opens at once. Both
 * paths forward any push_extra_bundle from the host activity's intent and finish that activity.
 */
package com.fenvato.smarthome.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;

public class WelcomeFragment extends BaseFragment implements StartupPresenter.StartupView{
    private StartupPresenter presenter;
    private MainActivity mainActivity;
    private final Handler loginHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "WelcomeFragment onCreateView");
        return inflater.inflate(R.layout.fragment_welcome, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new StartupPresenter(this, getContext());
        // The host must be MainActivity. The cast supplies the change-family flag that is passed
        // to authenticate and later forwarded to LoginActivity.
        mainActivity = (MainActivity) getActivity();
        presenter.authenticate(mainActivity.getChangeFamily());

    }

    @Override
    public void navigateToLogin() {
        // The 2000 ms delay holds the splash layout on screen before login opens, however quickly
        // the presenter answers.
        loginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("change_family", mainActivity.getChangeFamily());
                if (getActivity().getIntent().getBundleExtra("push_extra_bundle") != null) {
                    intent.putExtra("push_extra_bundle", getActivity().getIntent().getBundleExtra("push_extra_bundle"));
                }
                getContext().startActivity(intent);
                getActivity().finish();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every pending callback keeps the delayed login from running after the view is
        // gone, when getActivity may return null.
        loginHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void navigateToUpgrade() {
        Intent intent = new Intent(getActivity(), CheckUpgradeActivity.class);
        // CLEAR_TOP removes any activities above an existing CheckUpgradeActivity in the task
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getActivity().getIntent().getBundleExtra("push_extra_bundle") != null) {
            intent.putExtra("push_extra_bundle", getActivity().getIntent().getBundleExtra("push_extra_bundle"));
        }
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        getActivity().finish();
    }
}
