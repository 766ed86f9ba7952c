package com.fenvato.smarthome.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.service.UpgradePlugService;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import cloud.CloudServer;
import cloud.StandInApps;

/**
 * The upgrade check after login (CheckUpgradeActivity): no upgrade goes home; gateway plug-ins
 * that need an upgrade run UpgradePlugService, whose progress the screen follows to home.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    /**
     * Started once in startCloud and stopped in stopCloud, so both tests and their helper share
     * it.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        // Puts one app in the cloud's list before any login; the camera test's setup notes that
        // the upgrade check needs a non-empty list.
        StandInApps.addPlugin(cloud, "app-plug", "com.standin.smartplug", "Stand-in smart plug", "1.0");
    }

    @AfterClass
    public static void stopCloud() {
        CloudStandIn.stop();
    }

    /** The SDK's message service answers its bind as on Android (the upgrade check's end registers for messages). */
    @Before
    public void bindableMessageService() {
        // frames follow the looper's clock, so the screen's endless rotate animation lets it idle
        ShadowChoreographer.setPaused(true);
        // Robolectric does not bind services by itself, so the test creates WebsocketService and
        // registers its binder for this exact intent; a bind to that action in this package then
        // connects to it.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.huawei.netopen.mobilesdk.message").setPackage(app.getPackageName());
        ServiceController<WebsocketService> websocket = Robolectric.buildService(WebsocketService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WebsocketService.class), websocket.get().onBind(bind));
    }

    /**
     * Needs startCloud to have run, and an account and MAC not used before, because the cloud is
     * shared across tests.
     */
    private static Activity logInToUpgradeCheck(String account, String mac) throws Exception {
        cloud.getPlatform().addAccount(account, "Abc123");
        cloud.getPlatform().addGateway(mac, "SN" + mac, "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(account, mac, "Home");
        Intent check = AppHost.logIn(AppHost.launch(AppHost.startApp()), account, "Abc123");
        // Login must route to the upgrade check rather than straight home, or neither test
        // exercises the check.
        assertEquals(CheckUpgradeActivity.class.getName(), check.getComponent().getClassName());
        return AppHost.launch(check);
    }

    @Test
    public void noUpgradeGoesHome() throws Exception {
        // No upgrades are offered for this gateway, so the check has nothing to do.
        logInToUpgradeCheck("13800000051", "AABBCCDDEE51");

        assertEquals(HomeActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        // Drains every service the app started, so any UpgradePlugService start fails the test,
        // wherever it sits in the queue.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(new ComponentName(RuntimeEnvironment.getApplication(), UpgradePlugService.class)
                    .equals(started.getComponent()));
        }
    }

    @Test
    public void gatewayPluginUpgradeRunsTheServiceAndFollowsItsProgressHome() throws Exception {
        // Two upgrades for the gateway make the progress denominator 2, as the "(1/2)" check below
        // shows.
        cloud.getPlatform().getPluginUpgrades().offer("AABBCCDDEE52", "com.standin.gw.a", "2.0");
        cloud.getPlatform().getPluginUpgrades().offer("AABBCCDDEE52", "com.standin.gw.b", "2.0");
        Activity check = logInToUpgradeCheck("13800000052", "AABBCCDDEE52");
        Intent service = null;
        ComponentName upgradeService = new ComponentName(RuntimeEnvironment.getApplication(), UpgradePlugService.class);
        // Polls for up to 500 rounds of settle(20), skipping other started services, until the
        // upgrade service's intent appears; if it never does, the asserts below fail.
        for (int i = 0; i < 500 && (service == null || !upgradeService.equals(service.getComponent())); i++) {
            AppHost.settle(20);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(UpgradePlugService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.fenvato.zjk.common.service.UPGRADEPLUGSERVICE", service.getAction());

        // Robolectric records started services without running them, so the test builds the
        // service from the captured intent and delivers one start (flags 0, start id 1).
        Robolectric.buildService(UpgradePlugService.class, service).create().startCommand(0, 1);
        AppHost.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the engine polls every 10 s
        AppHost.settle(1000);
        String progress = ((TextView) check.findViewById(R.id.upgrade_state_notice)).getText().toString();
        // After one poll the notice reads the plug-in upgrade text plus "(1/2)": the first of the
        // two upgrades is under way.
        assertEquals(check.getString(R.string.upgrading_ont_plugin) + "(1/2)", progress);
        // The cloud still holds at least one of the gateway's upgrades at this point.
        assertTrue(cloud.getPlatform().getPluginUpgrades().isPending("AABBCCDDEE52"));

        // A second 10 s poll finishes both upgrades, and the screen moves on to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(HomeActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        assertFalse(cloud.getPlatform().getPluginUpgrades().isPending("AABBCCDDEE52"));
    }
}
