/*
 * Shows the widget manager screen by placing a new WidgetManagerFragment into the fl_content
 * container of the activity_main layout.
 */
package com.fenvato.smarthome.module.home;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class WidgetManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragment(R.id.fl_content, new WidgetManagerFragment());
    }
}
