/*
 * The smart scene home screen: it inflates the main layout and places a new
 * SmartHomeScenesFragment in the content container.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * 智能场景首页
 *
 */
public class SmartSceneIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragment(R.id.fl_content, new SmartHomeScenesFragment());
    }
}
