/*
 * Hosts the family members screen by inflating the shared content layout and loading
 * FamilyMembersFragment into its content frame.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * 我的家庭Activity
 */
public class FamilyMembersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadFragment(R.id.fl_content, new FamilyMembersFragment());
    }
}
