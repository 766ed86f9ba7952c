/*
 * Shows whether gesture-password mode is on for the signed-in account and opens the switch screen
 * where it can be changed. When the view is created, the fragment reads the "is_guesture_skip"
 * flag from a PreferenceHelper built from the stored "account" string and renders it as on or off
 * text. After that, two EventBus subscribers keep the label current instead of preferences being
 * read again. It registers in onCreate and unregisters in onDestroy, so the subscribers write to
 * tvGuestureState, which is only bound between onCreateView and onDestroyView.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.event.FlagEvent;
import com.fenvato.smarthome.common.event.NotifyEvent;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuestuerSetFragment extends BaseFragment {

    /**
     * These view fields are assigned directly by GuestuerSetFragment_ViewBinding in the same
     * package, so they must not be made private.
     */
    @BindView(R.id.guesture_setting_top)
    CustomTitleBar guestureSettingTop;
    @BindView(R.id.tv_guesture_state)
    TextView tvGuestureState;
    @BindView(R.id.iv_guesture_setting)
    ImageView ivGuestureSetting;
    @BindView(R.id.rl_guesture_setting)
    RelativeLayout rlGuestureSetting;
    /**
     * Set from ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private PreferenceHelper prefs;
    /**
     * Snapshot of the stored flag taken when the view is created; the event handlers change only
     * the label, never this field.
     */
    private boolean guestureSkip;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guesture_setting, container, false);
        // Binding has to happen before loadGestureState, because updateGestureState writes to
        // tvGuestureState, which is null until bound.
        unbinder= ButterKnife.bind(this, view);
        loadGestureState();
        initListeners();
        return view;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the guard makes a repeated
        // onCreate harmless.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The stored account string picks the PreferenceHelper, so each account keeps its own flag; a
     * missing key reads as false, which shows the off text.
     */
    private void loadGestureState() {
        String account= PreferenceUtils.getString2("account");
        prefs=new PreferenceHelper(account);
        guestureSkip = prefs.getBoolean("is_guesture_skip", false);
        updateGestureState(guestureSkip);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * true selects the guesture_on string and false selects guesture_off.
     */
    public void updateGestureState(boolean flag){
        if(flag){
            tvGuestureState.setText(getResources().getString(R.string.guesture_on));
        }else {
            tvGuestureState.setText(getResources().getString(R.string.guesture_off));
        }
    }

    /**
     * The flag is read inverted: GuestureSwitchActivity builds FlagEvent(false) when the box is
     * checked and FlagEvent(true) when unchecked, so checking it shows guesture_on here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGuestureStateChangedEvent(FlagEvent event) {
        Log.e("nail","收到手势改变");
        boolean flag=event.getFlag();
        if(!flag){
            tvGuestureState.setText(getResources().getString(R.string.guesture_on));
        }else {
            tvGuestureState.setText(getResources().getString(R.string.guesture_off));
        }
    }

    /**
     * Any NotifyEvent forces the off text whatever it carries, matching GuestureSwitchActivity
     * unchecking its box on the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGuestureQuitEvent(NotifyEvent event) {
        tvGuestureState.setText(getResources().getString(R.string.guesture_off));
    }


    private void initListeners() {
        //返回键
        guestureSettingTop.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //手势密码开关
        rlGuestureSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuestureSwitchActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind on the same binding throws IllegalStateException.
        unbinder.unbind();
    }
}
