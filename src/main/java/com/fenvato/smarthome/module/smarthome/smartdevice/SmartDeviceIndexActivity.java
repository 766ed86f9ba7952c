/*
 * Shell screen that inflates the shared activity_main layout and hands all its content to one
 * fragment, so device UI changes belong in SmartHomeManagerFragment.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * 智能设备首页
 *
 */
public class SmartDeviceIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The page content is the devices-by-type fragment placed into fl_content.
        replaceFragment(R.id.fl_content, new SmartHomeManagerFragment());
    }
}
