/*
 * Shows the about screen. It pads the top bar by the status bar height so the title clears the
 * status bar, sets the title, shows the installed version name and closes when the back button is
 * pressed.
 */
package com.fenvato.smarthome.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.PackageUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews(){
        View defaultTopView = findViewById(R.id.setting_about_default_top);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Only the top padding is replaced; left, right and bottom keep their layout values.
        defaultTopView.setPadding(defaultTopView.getPaddingLeft(), statusBarHeight, defaultTopView.getPaddingRight(), defaultTopView.getPaddingBottom());
        TextView title = defaultTopView.findViewById(R.id.topdefault_centertitle);
        title.setText(R.string.setting_about);
        /**获取当前版本号*/
        TextView versionSwitchTextView = findViewById(R.id.setting_about_version_tv);
        String versionName = PackageUtils.getVersionName();
        // A blank version name leaves the text the layout defines.
        if (!CommonUtils.isBlank(versionName)) {
            versionSwitchTextView.setText(versionName);
        }
        ImageView left = defaultTopView.findViewById(R.id.topdefault_leftbutton);
        //点击返回后，销毁当前页面
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this screen and returns to the one that opened it.
                finish();
            }
        });
    }
}
