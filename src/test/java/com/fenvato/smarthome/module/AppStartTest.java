package com.fenvato.smarthome.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.CrashHandler2;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

/**
 * The app's start from its launcher screen, MainActivity, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchShowsTheThreeGuidePagesAndSkipOpensLogin() throws Exception {
        // No preferences are set here, so MainActivity takes the first-launch path.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent guide = AppHost.nextScreen();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());

        Activity guideScreen = AppHost.launch(guide);
        JazzyViewPager pager = guideScreen.findViewById(R.id.vp_welcome_guide);
        assertEquals(3, pager.getAdapter().getCount());

        guideScreen.findViewById(R.id.btn_skip).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void laterLaunchInitialisesTheSdkAndOpensLoginWithNoSavedAccount() throws Exception {
        CloudStandIn.start();
        try {
            PreferenceUtils.putString2("firstComing", "Y");
            PreferenceUtils.putString2("netopenServer", "localhost");
            Robolectric.buildActivity(MainActivity.class).setup();

            Intent next = AppHost.nextScreen();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(MobileSDKInitalCache.hasCalledInitMethod());
        } finally {
            CloudStandIn.stop();
        }
    }

    @Test
    public void losingTheNetworkShowsTheDisconnectToast() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity receiver see no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the broadcast time to be delivered and the toast to be shown before the text is
        // read.
        AppHost.settle(100);

        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncaughtExceptionWritesTheCrashLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecurityManager previous = System.getSecurityManager();
        // CrashHandler2 ends the process after writing the log; the test keeps the JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            CrashHandler2.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restored in finally so that later tests in the same JVM exit normally.
            System.setSecurityManager(previous);
        }

        // Looks in external storage when its state reports mounted, otherwise in the app's files
        // directory, under linkhome/crash.
        File crashDir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir(), "linkhome/crash");
        File[] logs = crashDir.listFiles();
        // listFiles returns null when the directory does not exist, so this one check covers both
        // a missing directory and a wrong file count.
        assertTrue(logs != null && logs.length == 1);
        assertTrue(logs[0].getName().startsWith("zjk-"));
    }
}
