/*
 * Hosts the member detail screen: it inflates the shared content layout, attaches
 * SoftKeyboardResizer to this activity and loads EditFamilyMemberFragment into the content frame.
 */
package com.fenvato.smarthome.module.setting.family;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.SoftKeyboardResizer;

/**
 * 家庭成员详情
 *
 */
public class EditFamilyMemberActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup must run before the layout is set and the fragment loaded into
        // R.id.fl_content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SoftKeyboardResizer.attach(this);
        loadFragment(R.id.fl_content, new EditFamilyMemberFragment());
    }
}
