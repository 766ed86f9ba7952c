/*
 * Hosts the gesture settings screen by setting a layout with a FrameLayout container and adding a
 * new GuestuerSetFragment into it through BaseActivity.addFragment.
 */
package com.fenvato.smarthome.module.setting.guesturesetting;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class GuestureSetActivity extends BaseActivity {

    @BindView(R.id.guesture_set_root)
    FrameLayout guestureSetRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guesture_setting);
        ButterKnife.bind(this);
        // R.id.guesture_set_root must exist in activity_guesture_setting, because the fragment is
        // attached into that container.
        addFragment(R.id.guesture_set_root,new GuestuerSetFragment());
    }
}
