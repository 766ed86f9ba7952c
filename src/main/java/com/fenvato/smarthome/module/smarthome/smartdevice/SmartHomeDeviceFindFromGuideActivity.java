/*
 * Hosts the guided device-search fragment in the fl_content container and passes activity results
 * straight to that fragment.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class SmartHomeDeviceFindFromGuideActivity extends BaseActivity
{

    SmartHomeDeviceFindFromGuideFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_device_find_from_guide);
        fragment=new SmartHomeDeviceFindFromGuideFragment();
        addFragment(R.id.fl_content, fragment);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When the fragment exists, the result goes only to it and the superclass handling is
        // skipped. The superclass handles the result only when no fragment has been created yet.
        if(null!=fragment){
            fragment.onActivityResult(requestCode,resultCode,data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
