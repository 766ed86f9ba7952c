/*
 * Drives the app store end to end under Robolectric, against a local CloudServer and GatewayServer
 * started once for the class. Each test makes a fresh account and family with newFamily and may
 * buy an app on the server side. It then logs in through logInToHome, opens the market with
 * openMarket and acts on its rows. row, item and tapRow find rows by app name, and waitFor polls
 * through AppHost.settle. Both store apps share the package PLUGIN, so pluginFolder is the one
 * folder every install and uninstall touches.
 */
package com.fenvato.smarthome.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.service.UpgradePlugService;
import com.fenvato.smarthome.module.appstore.AppInfoActivity;
import com.fenvato.smarthome.module.appstore.AppMarketActivity;
import com.fenvato.smarthome.module.appstore.AppPayActivity;
import com.fenvato.smarthome.module.appstore.BuyRecordActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cloud.CloudServer;
import cloud.StandInApps;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * The app store from the smart-home tab (logged in with a gateway, through the upgrade check):
 * the list with status, the buy step, the detail, install, upgrade, uninstall and the buy
 * record, against the cloud stand-in's store that serves the stand-in plug-in package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    /**
     * Both store entries added before the tests use this package, so they install into the same
     * folder.
     */
    private static final String PLUGIN = "com.standin.smartplug";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        // The class-wide gateway uses the suffix 40, while newFamily derives gateways from account
        // suffixes 41 to 45, so their MACs never collide.
        gateway = new GatewayServer(new GatewayState("AABBCCDDEE40", "STANDIN0040", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        // Two apps with different ids, both at version 1.0: app-plug is the one tests buy, and
        // app-other is never bought.
        StandInApps.addPlugin(cloud, "app-plug", PLUGIN, "Stand-in smart plug", "1.0");
        StandInApps.addPlugin(cloud, "app-other", PLUGIN, "Stand-in other", "1.0");
    }

    @AfterClass
    public static void stopStandIns() {
        // The gateway stops before the cloud server that relays to it.
        gateway.stop();
        CloudStandIn.stop();
    }

    /** The SDK's message service answers its bind as on Android (the upgrade check's end registers for messages). */
    @Before
    public void bindableMessageService() {
        // frames follow the looper's clock, so the screen's endless rotate animation lets it idle
        ShadowChoreographer.setPaused(true);
        // A WebsocketService is created and its onBind result registered for this exact intent, so
        // the app's bindService with that action and package connects to it.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.huawei.netopen.mobilesdk.message").setPackage(app.getPackageName());
        ServiceController<WebsocketService> websocket = Robolectric.buildService(WebsocketService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WebsocketService.class), websocket.get().onBind(bind));
    }

    /** A new account with its own gateway and family; returns the family ID. */
    private static String newFamily(String account) {
        // The last two digits name the gateway: account 13800000041 gives MAC AABBCCDDEE41 and
        // serial STANDIN0041.
        String mac = "AABBCCDDEE" + account.substring(account.length() - 2);
        cloud.getPlatform().addAccount(account, "Abc123");
        cloud.getPlatform().addGateway(mac, "STANDIN00" + account.substring(account.length() - 2), "GW-STANDIN",
                "vendor");
        // The family ID is the one the binding returns, under the family name Home.
        return cloud.getPlatform().bindGateway(account, mac, "Home");
    }

    /**
     * Starts the app from MainActivity, logs in if it asks (a later start logs in by itself),
     * passes the upgrade check and returns the home screen; the check screen ends as Android ends
     * a finished one.
     */
    private static Activity logInToHome(String account) throws Exception {
        Intent check = AppHost.startApp();
        // A first start opens the login screen. When startApp already returns the upgrade check,
        // the login step is skipped.
        if (LoginActivity.class.getName().equals(check.getComponent().getClassName())) {
            check = AppHost.logIn(AppHost.launch(check), account, "Abc123");
        }
        assertEquals(CheckUpgradeActivity.class.getName(), check.getComponent().getClassName());
        // Built here with setup instead of AppHost.launch, so that its controller can end it
        // later.
        ActivityController<CheckUpgradeActivity> checkScreen =
                Robolectric.buildActivity(CheckUpgradeActivity.class, check).setup();
        Intent home = AppHost.nextScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Finishing is only a flag under Robolectric, so pause, stop and destroy are run by hand
        // once the home screen has started.
        assertTrue(checkScreen.get().isFinishing());
        checkScreen.pause().stop().destroy();
        return AppHost.launch(home);
    }

    /** Opens the smart-home tab and taps the app-market tile. */
    private static Activity openMarket(Activity home) throws Exception {
        ((RadioButton) home.findViewById(R.id.rb_two)).performClick();
        AppHost.settle(100);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        // Tile position 3 is the one that opens the market, as the next assertion checks.
        tiles.performItemClick(null, 3, 3);
        Intent market = AppHost.nextScreen();
        assertEquals(AppMarketActivity.class.getName(), market.getComponent().getClassName());
        Activity screen = AppHost.launch(market);
        // Gives the market 300 ms to load its list before callers read rows.
        AppHost.settle(300);
        return screen;
    }

    private static int row(Activity market, String title) {
        ListView list = market.findViewById(R.id.pluginlist_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows match by exact app name: the first match wins, and a missing name fails the
            // test.
            if (title.equals(((AppItem) list.getAdapter().getItem(i)).getAppName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static AppItem item(Activity market, String title) {
        ListView list = market.findViewById(R.id.pluginlist_lv);
        return (AppItem) list.getAdapter().getItem(row(market, title));
    }

    /** Taps the row and returns the screen it opens. */
    private static Intent tapRow(Activity market, String title) {
        ListView list = market.findViewById(R.id.pluginlist_lv);
        int position = row(market, title);
        // The position doubles as the id, and the view is null, as in openMarket.
        list.performItemClick(null, position, position);
        return AppHost.nextScreen();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls for up to 500 steps of 20 ms, about 10 s, then asserts once more, so a timeout
        // fails with the condition still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppHost.settle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File pluginFolder() {
        return new File(PluginManager.getPluginDir(), PLUGIN);
    }

    @Test
    public void marketListsAppsWithTheirStatusAfterTheFirstLoginInstalledTheBoughtOne() throws Exception {
        String familyId = newFamily("13800000041");
        // Bought on the server before the first login, so that login installs it.
        cloud.getPlatform().buyApp(familyId, "app-plug");
        Activity market = openMarket(logInToHome("13800000041"));

        // The bought app reports status 3 and the unbought one 1, and the installed package's
        // META-INF/app.xml is on disk.
        assertEquals(3, item(market, "Stand-in smart plug").getAppStatus());
        assertEquals(1, item(market, "Stand-in other").getAppStatus());
        assertTrue(item(market, "Stand-in other").getAppIcon() != null);
        assertTrue(new File(pluginFolder(), "META-INF/app.xml").exists());
    }

    @Test
    public void buyRecordListsTheBoughtApps() throws Exception {
        String familyId = newFamily("13800000045");
        cloud.getPlatform().buyApp(familyId, "app-plug");
        Activity market = openMarket(logInToHome("13800000045"));

        // The top bar's right button opens the buy record.
        market.findViewById(R.id.topdefault_rightbutton).performClick();
        Intent record = AppHost.nextScreen();
        assertEquals(BuyRecordActivity.class.getName(), record.getComponent().getClassName());
        Activity records = AppHost.launch(record);
        AppHost.settle(100);
        ListView list = records.findViewById(R.id.lv_buyrecord);
        assertEquals(1, list.getAdapter().getCount());
        // The single record's orderNo is the bought app's id, app-plug.
        assertEquals("app-plug", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("orderNo"));
    }

    @Test
    public void unpaidAppOpensTheBuyStepAndTheStoreRefusesItsInstall() throws Exception {
        // No app is bought for this family, so both rows are unpaid.
        newFamily("13800000042");
        Activity market = openMarket(logInToHome("13800000042"));

        Intent pay = tapRow(market, "Stand-in other");
        assertEquals(AppPayActivity.class.getName(), pay.getComponent().getClassName());
        Activity payScreen = AppHost.launch(pay);
        payScreen.findViewById(R.id.epay_buyingPay).performClick();
        Intent info = AppHost.nextScreen();
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity infoScreen = AppHost.launch(info);
        // Waits a fixed 1.5 s. The checks below then assert that nothing was installed: there is
        // no plugin folder, the uninstall button is hidden, and the bottom button is still labeled
        // for download.
        AppHost.settle(1500);

        assertFalse(pluginFolder().exists());
        assertEquals(View.GONE, infoScreen.findViewById(R.id.item_appinfo_right_top_btn).getVisibility());
        assertEquals(infoScreen.getString(R.string.appinfo_downloadBtn), text(infoScreen, R.id.item_appinfo_right_bottom_btn));
    }

    @Test
    public void infoScreenShowsTheDetails() throws Exception {
        String familyId = newFamily("13800000043");
        cloud.getPlatform().buyApp(familyId, "app-plug");
        Activity info = AppHost.launch(tapRow(openMarket(logInToHome("13800000043")), "Stand-in smart plug"));
        // The version text stays empty until the detail load ends, so it serves as the sign that
        // the fields are filled.
        waitFor(() -> !text(info, R.id.appinfo_version).isEmpty());

        assertEquals("Stand-in smart plug", text(info, R.id.item_appinfo_titlename));
        assertEquals("1.0", text(info, R.id.appinfo_version));
        assertEquals("Stand-in", text(info, R.id.appinfo_company));
        assertEquals("Stand-in plug-in package made for this project's tests.", text(info, R.id.appinfo_bios));
    }

    @Test
    public void boughtAppIsInstalledShownOnTheSmartHomeTabUpgradedAndUninstalled() throws Exception {
        String familyId = newFamily("13800000044");
        Activity home = logInToHome("13800000044");
        cloud.getPlatform().buyApp(familyId, "app-plug"); // the payment, made outside the app
        Activity market = openMarket(home);
        // Even once bought, the row first opens the pay screen; its pay button leads to the info
        // screen, which installs the app.
        Activity pay = AppHost.launch(tapRow(market, "Stand-in smart plug"));
        pay.findViewById(R.id.epay_buyingPay).performClick();
        Activity info = AppHost.launch(AppHost.nextScreen());
        // Waits for both the package on disk and the top button that the info screen shows for an
        // installed app.
        waitFor(() -> new File(pluginFolder(), "META-INF/app.xml").exists()
                && info.findViewById(R.id.item_appinfo_right_top_btn).getVisibility() == View.VISIBLE);

        ((RadioButton) home.findViewById(R.id.rb_one)).performClick();
        ((RadioButton) home.findViewById(R.id.rb_two)).performClick();
        // The tab switch just before makes the smart-home grid reload. It now has 5 tiles, with
        // the installed app last at position 4.
        AppHost.settle(100);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        assertEquals(5, tiles.getAdapter().getCount());
        assertEquals("Stand-in smart plug", ((TextView) tiles.getAdapter().getView(4, null, tiles)
                .findViewById(R.id.tv_value)).getText().toString());

        // the store publishes 1.5: the next login's upgrade check starts UpgradePlugService, which installs it
        StandInApps.addPlugin(cloud, "app-plug", PLUGIN, "Stand-in smart plug", "1.5");
        // The relaunch's first screen is built directly as the upgrade check; its intent is not
        // checked here.
        Robolectric.buildActivity(CheckUpgradeActivity.class, AppHost.startApp()).setup();
        Intent service = null;
        ComponentName upgradeService = new ComponentName(RuntimeEnvironment.getApplication(), UpgradePlugService.class);
        // Polls started services until one is UpgradePlugService. Each read takes an intent off
        // the queue, so other services started meanwhile are skipped.
        for (int i = 0; i < 500 && (service == null || !upgradeService.equals(service.getComponent())); i++) {
            AppHost.settle(20);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the service is created and given
        // a start command by hand.
        Robolectric.buildService(UpgradePlugService.class, service).create().startCommand(0, 1);
        Intent next = AppHost.nextScreen();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The installed version is stored in preferences under the family ID and the package name.
        assertEquals("1.5", BaseSharedPreferences.getStringByName(PluginManager.getInstance().getFamilyId(), PLUGIN));
        assertTrue(new File(pluginFolder(), "META-INF/app.xml").exists());
        // the market's list is the check's, made before its download: it still offers the update, which
        // the info screen installs again from the store
        Activity upgrade = AppHost.launch(tapRow(openMarket(AppHost.launch(next)), "Stand-in smart plug"));
        TextView update = upgrade.findViewById(R.id.item_appinfo_right_bottom_btn);
        // The market list was built before the service's download, so it still offers the update.
        assertEquals(upgrade.getString(R.string.update), update.getText().toString());
        update.performClick();
        // The update button hides once the reinstall finishes; the stored version stays 1.5.
        waitFor(() -> update.getVisibility() == View.GONE);
        assertEquals("1.5", BaseSharedPreferences.getStringByName(PluginManager.getInstance().getFamilyId(), PLUGIN));

        upgrade.findViewById(R.id.item_appinfo_right_top_btn).performClick();
        // The top button asks for confirmation in a dialog, and its positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // After uninstalling, the folder is gone and the bottom button returns, labeled for
        // download again.
        waitFor(() -> !pluginFolder().exists() && update.getVisibility() == View.VISIBLE);
        assertEquals(upgrade.getString(R.string.appinfo_downloadBtn), update.getText().toString());
    }
}
