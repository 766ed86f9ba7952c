/*
 * Hosts the contact invite screen by inflating the activity layout and placing a new
 * ContactFragment into the fl_content container, where all list, search and invite logic runs.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * 成员管理，邀请成员.
 */

public class ContactActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        addFragment(R.id.fl_content, new ContactFragment());
    }
}
