/*
 * Checks that a message with what 1 given to the application object opens DialogActivity with
 * dialog type 8. It then checks that pressing the dialog's positive button finishes the screen,
 * opens LoginActivity, sets is_quit and empties the saved deviceId.
 */
package com.fenvato.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.home.DialogActivity;
import com.fenvato.smarthome.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialog screen as the app opens it (BaseApplication's message 1, dialog type 8, the Wi-Fi
 * changed): its button logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void wifiChangeDialogLogsOutToTheLoginScreen() throws Exception {
        // A non-empty deviceId is stored first, so the last assertion shows that the logout
        // emptied it rather than that it was never set.
        PreferenceUtils.putString2("deviceId", "AABBCCDDEE76");
        Message message = Message.obtain();
        message.what = 1;
        BaseApplication.getInstance().onMessage(message);
        // AppHost.nextScreen gives the intent the app started; if the type extra were missing, the
        // default 0 would fail the check below.
        Intent opened = AppHost.nextScreen();
        assertEquals(DialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("showDialogType", 0));

        Activity screen = AppHost.launch(opened);
        // The dialog is taken from Robolectric's most recent dialog, so this click has to follow
        // the launch before any other dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean2("is_quit", false));
        assertEquals("", PreferenceUtils.getString2("deviceId"));
    }
}
