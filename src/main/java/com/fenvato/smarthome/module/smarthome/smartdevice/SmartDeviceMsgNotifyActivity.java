/*
 * Hosts a new SmartDeviceMsgNotifyFragment in the fl_content container of the activity_main
 * layout, so all of this screen's content comes from that fragment.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class SmartDeviceMsgNotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addFragment(R.id.fl_content, new SmartDeviceMsgNotifyFragment());
    }
}
