/*
 * Hosts the feedback screen: it inflates the main layout, creates a FeedbackFragment and hands it
 * to addFragment with the fl_content container id.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FeedbackFragment fragment = new FeedbackFragment();
        addFragment(R.id.fl_content, fragment);
    }
}
