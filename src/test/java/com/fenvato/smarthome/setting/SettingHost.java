package com.fenvato.smarthome.setting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/** Test helper: an account with a bound gateway on the cloud stand-in, logged in, settings tab open. */
final class SettingHost {
    /**
     * The default credentials used by openSettings(); MAC identifies the gateway in the tests'
     * family lookups on the platform.
     */
    static final String ACCOUNT = "13800000030";
    static final String PASSWORD = "Abc123";
    static final String MAC = "AABBCCDDEE30";

    private SettingHost() {
    }

    /** Starts the cloud stand-in with the account (admin of family "Home") and its gateway. */
    static CloudServer startCloud() throws Exception {
        CloudServer cloud = CloudStandIn.start();
        cloud.getPlatform().addAccount(ACCOUNT, PASSWORD);
        cloud.getPlatform().addGateway(MAC, "STANDIN0030", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
        return cloud;
    }

    /** Logs in from MainActivity and returns home with the settings tab shown. */
    static Activity openSettings() throws Exception {
        return openSettings(ACCOUNT, PASSWORD);
    }

    /** Logs the account in from MainActivity and returns home with the settings tab shown. */
    static Activity openSettings(String account, String password) throws Exception {
        // Grants storage, camera and contacts permissions up front, so no runtime permission
        // request can stop the flows that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        AppHost.logIn(AppHost.launch(AppHost.startApp()), account, password);
        // The home screen is built directly once login has finished, rather than taken from the
        // started-activity queue.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // rb_four is the tab whose screen holds the settings rows.
        home.findViewById(R.id.rb_four).performClick();
        AppHost.settle(1500);
        return home;
    }

    /** Taps the view and starts the screen it opens. */
    static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return AppHost.launch(AppHost.nextScreen());
    }

    /** Hands the finished child's result back to the parent, as Android does. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        // The code and data come from the finished child's shadow; started must be the intent the
        // child was launched with, so the parent can match the result to its request.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Gives the parent time to act on the result before the caller checks it.
        AppHost.settle(300);
    }

    /** Types into the open dialog's input and taps its OK button. */
    static void answerDialog(String text) {
        // Takes the most recently shown dialog, so a dialog must be open when this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        }
        dialog.findViewById(R.id.positive_btn).performClick();
    }
}
