/*
 * Exercises the login screen from a cold start against a fresh local cloud server and user server
 * for each test, with oa.server set to the user server's address. Each test adds its own accounts
 * to the cloud platform, uses AppHost to start the app and log in, then checks the next screen,
 * saved preferences, toasts or popups. Every test uses its own account numbers, while the app's
 * account database may still hold accounts from earlier tests in the same process.
 */
package com.fenvato.smarthome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.LoginAccountDao;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.login.ChangeCloudIPActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cloud.CloudServer;
import userserver.UserServer;

/**
 * The login screen's jobs from the app's start: log in (to gateway binding, or through the upgrade
 * check to home), a wrong password, the account history popup and the server address screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private CloudServer cloud;

    private UserServer userServer;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        userServer = new UserServer(0);
        userServer.start();
        // oa.server is set only after the user server starts, so it gets the address of the
        // running server.
        System.setProperty("oa.server", userServer.getAddress());
    }

    @After
    public void tearDown() {
        userServer.stop();
        CloudStandIn.stop();
    }

    @Test
    public void accountWithoutGatewayLogsInToBindingAndIsRegisteredWithTheUserServer() throws Exception {
        cloud.getPlatform().addAccount("13800000021", "Abc123");

        // startApp gives the login intent, launch shows that screen, and logIn enters the account
        // and returns the intent of the next screen.
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), "13800000021", "Abc123");

        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000021", PreferenceUtils.getString2("account"));
        // Registration with the user server finishes in the background, so this polls up to 100
        // times with settle(20) between tries.
        for (int i = 0; i < 100 && userServer.getUser("13800000021") == null; i++) {
            AppHost.settle(20);
        }
        Map<String, String> user = userServer.getUser("13800000021");
        assertEquals("regedit", user.get("function"));
        // The user server receives function regedit and the MD5 of the password rather than the
        // password itself.
        assertEquals(CommonUtils.md5("Abc123"), user.get("passwd"));
    }

    @Test
    public void accountWithGatewayGoesThroughTheUpgradeCheckToHome() throws Exception {
        cloud.getPlatform().addAccount("13800000022", "Abc123");
        cloud.getPlatform().addGateway("AABBCCDDEE22", "SN22", "HG8245", "Vendor");
        // A gateway bound to the account sends login through the upgrade check instead of binding,
        // and the gateway's MAC is saved as deviceId.
        cloud.getPlatform().bindGateway("13800000022", "AABBCCDDEE22", "Home");
        cloud.getPlatform().addApp("app1", "Smart plug", "A plug", "com.standin.smartplug", "1.0",
                "1", "", "", "", 0, "Stand-in");

        Intent upgrade = AppHost.logIn(AppHost.launch(AppHost.startApp()), "13800000022", "Abc123");
        assertEquals(CheckUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("AABBCCDDEE22", PreferenceUtils.getString2("deviceId"));

        // the SDK's message service answers its bind as on Android (the upgrade check's end registers for messages)
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.huawei.netopen.mobilesdk.message").setPackage(app.getPackageName());
        ServiceController<WebsocketService> websocket = Robolectric.buildService(WebsocketService.class, bind).create();
        // With this binder registered, the app's bind to the message action connects and the
        // upgrade check can go on to home; HomeSession instead declares the same action
        // unbindable.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WebsocketService.class), websocket.get().onBind(bind));

        AppHost.launch(upgrade);
        assertEquals(HomeActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin() throws Exception {
        cloud.getPlatform().addAccount("13800000023", "Abc123");
        // This login is typed by hand rather than through AppHost.logIn, so that a wrong password
        // can be entered.
        Activity login = AppHost.launch(AppHost.startApp());

        ((EditText) login.findViewById(R.id.login_account)).setText("13800000023");
        ((EditText) login.findViewById(R.id.login_password)).setText("Wrong1");
        login.findViewById(R.id.login_button).performClick();
        // Polls up to 250 rounds of settle(20) for the error toast, because the login answer
        // arrives in the background.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(20);
        }

        assertEquals("The account or password is wrong", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the app stays on the login screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountHistoryListsEarlierAccountsAndDeletesOne() throws Exception {
        cloud.getPlatform().addAccount("13800000024", "Abc123");
        cloud.getPlatform().addAccount("13800000025", "Abc123");
        // The same login intent is launched three times: two logins fill the account history, with
        // 13800000025 as the newest, and the third screen shows that history.
        Intent loginIntent = AppHost.startApp();
        AppHost.logIn(AppHost.launch(loginIntent), "13800000024", "Abc123");
        AppHost.logIn(AppHost.launch(loginIntent), "13800000025", "Abc123");
        AppHost.settle(200);

        Activity login = AppHost.launch(loginIntent);
        login.findViewById(R.id.img_expan_username).performClick();
        AppHost.settle(100);
        // The popup that the expand arrow opened is taken as Robolectric's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_login_account_list);
        // the newest first (the app's database may also hold accounts of earlier tests in this process)
        int shown = list.getAdapter().getCount();
        assertEquals("13800000025", accountAt(list, 0));
        assertEquals("13800000024", accountAt(list, 1));

        // The delete icon in row 0 removes 13800000025, the newest, from both the list and the
        // stored history.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete_acccout).performClick();
        AppHost.settle(100);

        assertEquals(shown - 1, list.getAdapter().getCount());
        assertEquals("13800000024", accountAt(list, 0));
        // The stored history also now begins with 13800000024.
        assertEquals("13800000024", LoginAccountDao.getAccountHistory(0, 10).get(0).get("account"));

        // Clicking a row puts its account in the field and leaves the password empty.
        list.getAdapter().getView(0, null, list).performClick();
        AppHost.settle(100);
        assertEquals("13800000024", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    private static String accountAt(ListView list, int position) {
        // A fresh row view is built for the position, which works whether or not the list has been
        // laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_login_account)).getText().toString();
    }

    @Test
    public void longPressOnTheLogoSetsTheServerTheNextLoginUses() throws Exception {
        cloud.getPlatform().addAccount("13800000026", "Abc123");
        PreferenceUtils.putString2("firstComing", "Y");
        // server.invalid cannot be reached, so the login below succeeds only if the address screen
        // replaces it.
        PreferenceUtils.putString2("netopenServer", "server.invalid");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity opens the login screen, whose intent is taken and launched.
        Activity login = AppHost.launch(AppHost.nextScreen());

        // A long press on the logo opens ChangeCloudIPActivity.
        login.findViewById(R.id.img_logo).performLongClick();
        Intent change = AppHost.nextScreen();
        assertEquals(ChangeCloudIPActivity.class.getName(), change.getComponent().getClassName());
        Activity changeScreen = AppHost.launch(change);
        ((EditText) changeScreen.findViewById(R.id.edittext_ip)).setText("localhost");
        // to_default takes the typed localhost and closes the screen; the saved netopenServer is
        // checked after the login.
        changeScreen.findViewById(R.id.to_default).performClick();
        assertTrue(changeScreen.isFinishing());

        // Logging in on the same login screen now reaches the local cloud server and, with no
        // gateway bound, opens binding.
        Intent next = AppHost.logIn(login, "13800000026", "Abc123");
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("localhost", PreferenceUtils.getString2("netopenServer"));
    }
}
