/*
 * Checks what MainActivity does on launches after a first login. Each test starts a fresh local
 * cloud server and user server, sets oa.server to the user server's address, and logs the account
 * in once in setUp. launchApp builds MainActivity again and returns the screen it opens. One test
 * shows that the saved session goes straight to gateway binding until LogoutManager logs out,
 * after which login opens with the account filled in and no password. The other stores a gesture
 * for the account, then draws a wrong pattern and a right one on the gesture grid.
 */
package com.fenvato.smarthome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.guesture.guestur.util.DisplaySize;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import userserver.UserServer;

/**
 * Later launches after a login: auto-login with the saved account, none after logout, and the
 * gesture check when a gesture is set.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final String ACCOUNT = "13800000051";

    private CloudServer cloud;

    private UserServer userServer;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        userServer = new UserServer(0);
        userServer.start();
        // oa.server is set to the running user server's address before the login below, so it is
        // in place when that login runs.
        System.setProperty("oa.server", userServer.getAddress());
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        // The first login happens here; the account has no gateway, so later launches lead to
        // binding and not to home.
        AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
    }

    @After
    public void tearDown() {
        userServer.stop();
        CloudStandIn.stop();
    }

    private static Intent launchApp() {
        // setup creates, starts and resumes MainActivity, which picks the next screen from what
        // the earlier login saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        return AppHost.nextScreen();
    }

    @Test
    public void theNextLaunchLogsInByItselfButNotAfterLogout() throws Exception {
        assertEquals(BindingActivity.class.getName(), launchApp().getComponent().getClassName());

        // Logging out opens LoginActivity at once and also makes the next launch stop at login.
        LogoutManager.getInstance().logout(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());

        Intent next = launchApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppHost.launch(next);
        // After logout the account stays in the field but the password is empty.
        assertEquals(ACCOUNT, ((EditText) login.findViewById(R.id.login_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void withAGestureSetTheNextLaunchAsksForItAndTheRightOneLogsIn() throws Exception {
        // as the gesture setting screen (GestureEditActivity) saves a drawn gesture
        PreferenceHelper userSettings = new PreferenceHelper(ACCOUNT);
        // Cells are numbered 1 to 9 row by row, as in the (1, 4, 7) pattern below, so "123" is the
        // top row that the second pattern draws.
        userSettings.putString("guestur_code", "123");
        userSettings.putBoolean("is_guesture_skip", true);

        Intent next = launchApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppHost.launch(next);
        ViewGroup container = login.findViewById(R.id.gesture_container);
        assertNotNull(container);

        // The grid is taken as three equal cells across the screen width; with a width of 480,
        // cell is 160 and the centres lie at 80, 240 and 400.
        int cell = DisplaySize.getScreenSize(login)[0] / 3;
        View drawLine = container.getChildAt(0);
        // a wrong pattern (1, 4, 7) is refused with the tries left
        long t = SystemClock.uptimeMillis();
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell / 2, cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cell / 2, cell + cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cell / 2, 2 * cell + cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, cell / 2, 2 * cell + cell / 2, 0));
        AppHost.settle(1500);
        // A wrong pattern starts no activity, and the tip then ends with the app's error_times
        // text.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(((TextView) login.findViewById(R.id.text_tip)).getText().toString()
                .endsWith(login.getString(R.string.error_times)));

        // The right pattern crosses the top row, cells 1, 2 and 3, which matches the saved code.
        t = SystemClock.uptimeMillis();
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell / 2, cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cell + cell / 2, cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2 * cell + cell / 2, cell / 2, 0));
        drawLine.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 2 * cell + cell / 2, cell / 2, 0));

        // A correct gesture logs in and, with no gateway bound, opens binding.
        assertEquals(BindingActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }
}
