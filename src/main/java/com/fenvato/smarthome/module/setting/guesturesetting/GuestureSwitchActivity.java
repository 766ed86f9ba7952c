/*
 * Lets the user turn gesture password on or off with a checkbox whose state is stored per account
 * under "is_guesture_skip". The box starts from the stored value. Each change saves the new value,
 * builds a FlagEvent carrying its inverse for the settings fragment, and then opens
 * GestureEditActivity when turned on or shows a toast when turned off. A NotifyEvent unchecks the
 * box, which runs the off branch through the same listener.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.event.FlagEvent;
import com.fenvato.smarthome.common.event.NotifyEvent;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.guesture.guestur.GestureEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuestureSwitchActivity extends BaseActivity {


    /**
     * Assigned by GuestureSwitchActivity_ViewBinding, so these fields stay package-visible.
     */
    @BindView(R.id.guesture_switch_top)
    CustomTitleBar guestureSwitchTop;
    @BindView(R.id.cb_guesture_switch)
    CheckBox cbGuestureSwitch;
    private PreferenceHelper prefs;
    /**
     * Value read at start only; later changes go straight to prefs.
     */
    private boolean guestureSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guesture_switch);
        ButterKnife.bind(this);
        // State is loaded before the listener is attached, so the initial setChecked does not
        // save, post an event or start GestureEditActivity.
        loadGestureState();
        initListeners();
        // Registered after the views are bound, because handleGuestureQuitEvent touches
        // cbGuestureSwitch.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initListeners() {
        //返回键
        guestureSwitchTop.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //switch
        cbGuestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean switchon) {
                // Example: checking the box stores true, builds FlagEvent(false), which
                // GuestuerSetFragment shows as on, and then opens the gesture editor.
                if (switchon) {
                    Intent newGestureIntent = new Intent(GuestureSwitchActivity.this,
                            GestureEditActivity.class);
                    saveGestureSkip(true);
                    FlagEvent.post3(new FlagEvent(false));
                    startActivity(newGestureIntent);
                } else {
                    // Unchecking stores false and builds FlagEvent(true), which the settings
                    // fragment shows as off.
                    saveGestureSkip(false);
                    FlagEvent.post3(new FlagEvent(true));
                    ToastUtils.getInstance().show(getResources().getString(R.string.close_guesture));
                }
            }
        });

    }

    private void loadGestureState() {
        String account= PreferenceUtils.getString2("account");
        prefs=new PreferenceHelper(account);
        guestureSkip = prefs.getBoolean("is_guesture_skip", false);
        cbGuestureSwitch.setChecked(guestureSkip);
    }

    /**
     * Uses the prefs created in loadGestureState, so it must not run before onCreate has loaded
     * the state.
     */
    public void saveGestureSkip(boolean isGestureSkip) {
        prefs.putBoolean("is_guesture_skip", isGestureSkip);
    }

    /**
     * setChecked fires the change listener only when the state actually changes, so this saves
     * false and toasts only if the box was checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGuestureQuitEvent(NotifyEvent event) {
        cbGuestureSwitch.setChecked(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
