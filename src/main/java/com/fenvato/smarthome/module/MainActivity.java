/*
 * Serves as the launch screen. On the first run it stores a flag and opens the guide pages. On
 * later runs it shows WelcomeFragment, which reads this activity's change-family flag through
 * getChangeFamily.
 */
package com.fenvato.smarthome.module;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;

public class MainActivity extends BaseActivity {

    private boolean changeFamily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features cannot be changed once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        changeFamily = getIntent().getBooleanExtra("change_family", false);
        // An empty stored value marks the first launch. Writing "Y" before leaving means the guide
        // opens only once.
        if (PreferenceUtils.getString2("firstComing").isEmpty()) {
            PreferenceUtils.putString2("firstComing", "Y");
            Intent intent = new Intent(this, WelcomeGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            replaceFragment(R.id.fl_content, new WelcomeFragment());
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears any notification posted under the app_message id.
            manager.cancel(R.string.app_message);
        }
    }
    public boolean getChangeFamily() {
        return changeFamily;
    }
}
