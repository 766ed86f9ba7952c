/*
 * Drives the account screen end to end under Robolectric. setUp starts a local user server, points
 * the app at it through the "oa.server" system property, starts the cloud, then opens settings and
 * follows the head-portrait click into the user-info screen, which each test then works. Child
 * screens hand their results back through SettingHost.returnResult, so a parent's views are
 * checked only after that call. Server-side effects are read from UserServer's stored users and
 * received forms, and tearDown stops both servers and clears the property so no test sees
 * another's state.
 */
package com.fenvato.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import smsserver.SmsServer;
import userserver.UserServer;

/** Account jobs from settings: account shown, nickname, head portrait, password, phone binding, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Settings screen that started the user-info screen; the nickname test checks that it receives
     * the user-info screen's result.
     */
    private Activity home;
    private Activity userInfo;
    /**
     * Intent that opened the user-info screen, kept so its result can later be routed back to home
     * with returnResult.
     */
    private Intent userInfoIntent;
    /**
     * Port 0 lets the server pick a free port; getAddress then reports where it listens.
     */
    private final UserServer userServer = new UserServer(0);

    @Before
    public void setUp() throws Exception {
        userServer.start();
        // Set before the cloud and screens start, so every request they make in this test can be
        // pointed at this server.
        System.setProperty("oa.server", userServer.getAddress());
        SettingHost.startCloud();
        home = SettingHost.openSettings();
        // Clicking the head portrait on settings starts the user-info screen; nextScreen picks up
        // the intent that click started.
        home.findViewById(R.id.civ_head).performClick();
        userInfoIntent = AppHost.nextScreen();
        userInfo = AppHost.launch(userInfoIntent);
        // Gives the new screen 500 ms of background work before any test reads its views.
        AppHost.settle(500);
    }

    @After
    public void tearDown() {
        // Stops in reverse order of setUp; clearing the property keeps the next test from seeing
        // this test's port.
        CloudStandIn.stop();
        userServer.stop();
        System.clearProperty("oa.server");
    }

    @Test
    public void settingsShowAccount() {
        // Both the settings header and the user-info row must show the login account.
        assertEquals(SettingHost.ACCOUNT, ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(SettingHost.ACCOUNT, ((TextView) userInfo.findViewById(R.id.userinfo_account)).getText().toString());
    }

    @Test
    public void nicknameChangedAndTooLongRefused() throws Exception {
        Activity edit = SettingHost.open(userInfo, R.id.ll_editnickname);
        ((EditText) edit.findViewById(R.id.etw_ontname)).setText("ABCDEFGHIJKLMNOPQ");
        // Setting 17 letters (A to Q) leaves 16, so the field's length limit truncates the text
        // rather than refusing it.
        assertEquals("the field keeps 16 characters", 16,
                ((EditText) edit.findViewById(R.id.etw_ontname)).getText().length());
        ((EditText) edit.findViewById(R.id.etw_ontname)).setText("Bob");
        // Saving sends the nickname to the server; the 1500 ms settle gives that call time before
        // the screen is expected to finish.
        edit.findViewById(R.id.btn_save_ontname).performClick();
        AppHost.settle(1500);
        assertTrue(edit.isFinishing());
        // The edit screen was started for result, so its result must be delivered to userInfo by
        // hand before the nickname row can change.
        SettingHost.returnResult(userInfo, shadowOf(userInfo).getNextStartedActivityForResult().intent, edit);
        assertEquals("Bob", ((TextView) userInfo.findViewById(R.id.tv_nickname)).getText().toString());
        // Back on user-info sets the result that the next returnResult then delivers to settings.
        userInfo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SettingHost.returnResult(home, userInfoIntent, userInfo);
        assertEquals("Bob", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // Checks the server's copy as well as both screens.
        assertEquals("Bob", userServer.getUser(SettingHost.ACCOUNT).get("nick_name"));
    }

    @Test
    public void headPortraitFromGalleryIsCroppedAndUploaded() throws Exception {
        // The portrait flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        userInfo.findViewById(R.id.img_set).performClick();
        // The portrait button opens a popup window, not a screen, so the gallery button is found
        // through the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(userInfo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 150×150 PNG in the cache directory is returned as the gallery's pick result.
        File picked = picture(new File(userInfo.getCacheDir(), "picked.png"));
        shadowOf(userInfo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A good pick leads straight into a crop request; its "output" extra names where the
        // cropped image is expected.
        Intent crop = shadowOf(userInfo).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes a picture at that output path, as a crop app would, so the screen has a file to
        // upload.
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(userInfo).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Allows 2000 ms for the upload before backing out of the screen.
        AppHost.settle(2000);
        userInfo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Backing out puts the new photo's MD5 into the result intent meant for settings.
        assertNotNull(shadowOf(userInfo).getResultIntent().getStringExtra("newphotoMD5"));
        // The upload must be the last form the server received, with function "editface" for this
        // account.
        Map<String, String> face = last(userServer.getReceived());
        assertEquals("editface", face.get("function"));
        assertEquals(SettingHost.ACCOUNT, face.get("user_id"));
        // a portrait without a path has no size
        assertEquals(-1, BitmapUtils.getBitmapSize("").getWidth());
    }

    @Test
    public void passwordChangedThenLoginWithNewOne() throws Exception {
        Activity modify = SettingHost.open(userInfo, R.id.modify_password);
        ((EditText) modify.findViewById(R.id.etw_old_pwd)).setText(SettingHost.PASSWORD);
        ((EditText) modify.findViewById(R.id.etw_new_pwd)).setText("Xyz789");
        ((EditText) modify.findViewById(R.id.etw_confirm_newpsd)).setText("Xyz789");
        modify.findViewById(R.id.userpwd_save).performClick();
        // A successful save sends the user to the login screen.
        Intent next = AppHost.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Polls up to 50 times with 60 ms settles (about 3 s) until the server stores the MD5 of
        // the new password; the assert below fails if it never does.
        for (int i = 0; i < 50 && !CommonUtils.md5("Xyz789").equals(userServer.getUser(SettingHost.ACCOUNT).get("passwd")); i++) {
            AppHost.settle(60);
        }
        assertEquals(CommonUtils.md5("Xyz789"), userServer.getUser(SettingHost.ACCOUNT).get("passwd"));
        // Logging in with the new password must lead past the login screen.
        Intent afterLogin = AppHost.logIn(AppHost.launch(next), SettingHost.ACCOUNT, "Xyz789");
        assertNotEquals(LoginActivity.class.getName(), afterLogin.getComponent().getClassName());
    }

    @Test
    public void phoneBoundWithSmsCode() throws Exception {
        // SMS server used by this test only, stopped in finally even when an assert fails.
        SmsServer sms = new SmsServer();
        // Stores the value start() returns under the "smsServer" preference before the binding
        // screen opens.
        PreferenceUtils.putString2("smsServer", sms.start());
        try {
            Activity judge = SettingHost.open(userInfo, R.id.ll_phoneNum);
            judge.findViewById(R.id.judgeinfo_sure).performClick();
            // Answers the dialog the sure click opens with the account's password.
            SettingHost.answerDialog(SettingHost.PASSWORD);
            ((EditText) judge.findViewById(R.id.et_phone)).setText("13900000031");
            // Send asks for a code for the number; 1500 ms lets the SMS server record it.
            judge.findViewById(R.id.bt_send).performClick();
            AppHost.settle(1500);
            ((EditText) judge.findViewById(R.id.et_code)).setText("000000");
            judge.findViewById(R.id.bt_sure).performClick();
            AppHost.settle(1500);
            assertTrue("a wrong code is refused", !judge.isFinishing());
            ((EditText) judge.findViewById(R.id.et_code)).setText(sms.sentCode("13900000031"));
            judge.findViewById(R.id.bt_sure).performClick();
            AppHost.settle(1500);
            assertTrue(judge.isFinishing());
            // The SMS server records the number that was bound.
            assertEquals("13900000031", sms.boundPhone("0"));
            // Delivers the binding screen's result to user-info, which then shows the new number.
            SettingHost.returnResult(userInfo, shadowOf(userInfo).getNextStartedActivityForResult().intent, judge);
            assertEquals("13900000031", ((TextView) userInfo.findViewById(R.id.userinfo_phoneNum)).getText().toString());
        } finally {
            sms.stop();
        }
    }

    @Test
    public void logoutReturnsToLogin() {
        // Logout asks for confirmation; answerDialog(null) accepts it without entering text.
        userInfo.findViewById(R.id.btn_logout).performClick();
        SettingHost.answerDialog(null);
        Intent next = AppHost.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns the newest form; the list must not be empty, or get(-1) throws.
     */
    private static Map<String, String> last(List<Map<String, String>> forms) {
        return forms.get(forms.size() - 1);
    }

    /**
     * Writes a single-colour 150×150 PNG to the file, creating missing parent folders, and returns
     * the same file so calls can be nested.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
