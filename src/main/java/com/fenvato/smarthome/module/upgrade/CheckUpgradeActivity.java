/*
 * Thin host: inflates the shared activity_main layout and loads CheckUpgradeFragment into
 * fl_content, so the upgrade check and the onward navigation live entirely in that fragment.
 */
package com.fenvato.smarthome.module.upgrade;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

/**
 * 插件升级检查Activity: the first screen after login; hosts CheckUpgradeFragment, which reads this
 * intent's extras and ends by opening home.
 */
public class CheckUpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadFragment(R.id.fl_content, new CheckUpgradeFragment());
    }
}
