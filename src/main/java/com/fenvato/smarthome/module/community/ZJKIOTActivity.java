/*
 * Shows the IoT decorate screen, using the activity_zjkiot layout and the title bar's back arrow
 * to close it.
 */
package com.fenvato.smarthome.module.community;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class ZJKIOTActivity extends BaseActivity {
    @BindView(R.id.top_smart_home)
    CustomTitleBar topSmartHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjkiot);
        // Binding must come after setContentView: topSmartHome is looked up in that layout, and it
        // is used on the very next line.
        ButterKnife.bind(this);
        topSmartHome.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZJKIOTActivity.this.finish();
            }
        });
    }
}
