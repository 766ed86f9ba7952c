/*
 * Tests home against a local cloud server and a gateway server, both started once for the class.
 * The account is bound to two gateways, and the first gateway holds a smart plug and one manual
 * scene that switches it on. Each test logs in afresh through HomeSession and works through the
 * real views by their ids. The tests check home's title, scene row and widget page, run the scene
 * and read the plug's switch back from the gateway, and open the drawer to add a home or switch to
 * the second family, which restarts the app.
 */
package com.fenvato.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Home after logging in through the login screen: family name, manual scenes, widget page and the
 * drawer's families, against the cloud and gateway stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The family the app opens after login, shown as "Home one"; OTHER_MAC appears only in the
     * drawer until the switch test picks it.
     */
    private static final String MAC = "AABBCCDDEE71";

    private static final String OTHER_MAC = "AABBCCDDEE72";

    private static final String ACCOUNT = "13800000071";

    /**
     * Shared by every test in the class, so whatever the gateway keeps, such as the plug switched
     * ON by the scene test, carries over from one test to the next.
     */
    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0071", "telecomadmin", "admin"));
        gateway.start();
        // The cloud is linked to this gateway server, whose state the scene test reads back
        // directly.
        cloud.setGatewayRelay(gateway);
        HomeSession.addShopApp(cloud);
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0071", "GW-STANDIN", "vendor");
        cloud.getPlatform().addGateway(OTHER_MAC, "STANDIN0072", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home one");
        // Both gateways are bound to the one account, so after login one family is current and the
        // drawer lists the other.
        cloud.getPlatform().bindGateway(ACCOUNT, OTHER_MAC, "Home two");
        JsonObject plug = new JsonObject();
        plug.addProperty("switch", "OFF");
        gateway.getState().addSmartDevice("PLUG71", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug", plug,
                "Study");
        // The scene is written straight into the gateway state rather than through the app, so it
        // already exists when home first loads its scene row.
        HomeSession.addManualScene(gateway.getState(), "Evening", "PLUG71", "smartPlug");
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    private static HomeActivity logIn() throws Exception {
        HomeActivity home = HomeSession.logInToHome(ACCOUNT, "Abc123");
        // A further settle on top of the one logInToHome already makes, before any test reads the
        // views.
        AppHost.settle(1000);
        return home;
    }

    /** The home tab's own title bar (every tab has one with this id). */
    private static CustomTitleBar homeTitleBar(HomeActivity home) {
        // The home tab's fragment is looked up by its radio button id, so the toolbar found is
        // that tab's and not another tab's with the same id.
        return home.getFragment(R.id.rb_one).getView().findViewById(R.id.toolbar);
    }

    private static RecyclerView sceneRow(HomeActivity home) {
        return home.findViewById(R.id.rcv_scene);
    }

    private static String sceneName(RecyclerView row, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this throws if the row has not bound that item.
        RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_text)).getText().toString();
    }

    @Test
    public void homeShowsTheFamilyItsManualScenesAndTheWidgetPage() throws Exception {
        HomeActivity home = logIn();

        CustomTitleBar toolbar = homeTitleBar(home);
        assertEquals("Home one", toolbar.getTvLeft().getText().toString());

        RecyclerView row = sceneRow(home);
        // One gateway scene gives two items: the row holds one entry more than the manual scenes,
        // which matches WidgetAndCommunityTest seeing 1 item with no scenes.
        assertEquals(2, row.getAdapter().getItemCount());
        // The name is shown decoded as "Evening", although HomeSession stored it as hex.
        assertEquals("Evening", sceneName(row, 0));

        LinearLayout widgets = home.findViewById(R.id.smart_device_info_container);
        // The widget page is always taken as the container's last child, so views placed before it
        // do not change the lookup.
        HwWebView page = (HwWebView) widgets.getChildAt(widgets.getChildCount() - 1);
        assertEquals("file:///android_asset/www/widget_fragment/index.html", shadowOf(page).getLastLoadedUrl());
        // Reading the asset proves that the loaded file is the widget page with iframeCallback in
        // it, and not only that the URL was set.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("www/widget_fragment/index.html")) {
            assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("function iframeCallback("));
        }
        // The page's scripts reach the app through AppJSBridge; WidgetAndCommunityTest calls the
        // same interface directly.
        assertNotNull(shadowOf(page).getJavascriptInterface("AppJSBridge"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_widget_manager).getVisibility());

        // The download button opens the app market, whose class is compared by its name string,
        // and the launch checks that it starts.
        home.findViewById(R.id.bt_download_plugin).performClick();
        Intent market = AppHost.nextScreen();
        assertEquals("com.fenvato.smarthome.module.appstore.AppMarketActivity", market.getComponent().getClassName());
        AppHost.launch(market);
    }

    @Test
    public void tappingAManualSceneRunsItOnTheGateway() throws Exception {
        HomeActivity home = logIn();
        RecyclerView row = sceneRow(home);

        // Position 0 is the Evening scene, so this click runs it on the gateway through the app.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.settle(1500);
        assertEquals(home.getString(R.string.execute_success), ShadowToast.getTextOfLatestToast());

        // The plug was added with switch OFF, so ON here shows that the scene's turnOn action
        // reached the gateway state.
        assertEquals("ON", gateway.getState().getSmartDeviceProperties("PLUG71", "smartPlug").get("switch")
                .getAsString());
        TextView executed = home.findViewById(R.id.tv_sence_excuted);
        // Only that the executed-scene text contains the scene name is checked, not its full
        // wording.
        assertTrue(executed.getText().toString().contains("Evening"));
    }

    @Test
    public void drawerListsTheOtherFamilyAndSwitchingRestartsIntoIt() throws Exception {
        HomeActivity home = logIn();

        ((View) homeTitleBar(home).getIvLeft().getParent()).performClick();
        DrawerLayout drawer = home.findViewById(R.id.dl_view);
        View menu = home.findViewById(R.id.fl_menu);
        // The drawer slides as frames are drawn (computeScroll), which Robolectric does not do.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(menu); i++) {
            // Each computeScroll moves the drawer a step; up to 100 rounds with settle(20) between
            // them are allowed before the assertion fails.
            drawer.computeScroll();
            AppHost.settle(20);
        }
        assertTrue(drawer.isDrawerOpen(menu));
        AppHost.settle(1000);

        ListView families = home.findViewById(R.id.family_list);
        // The drawer lists only the family that is not currently open, so two bound gateways give
        // one row.
        assertEquals(1, families.getAdapter().getCount());
        // getView with no recycled view builds a fresh row for position 0, and the click later on
        // is sent to this row.
        View other = families.getAdapter().getView(0, null, families);
        assertEquals("Home two", ((TextView) other.findViewById(R.id.family_name)).getText().toString());

        home.findViewById(R.id.tv_addhome).performClick();
        Intent binding = AppHost.nextScreen();
        assertEquals(BindingActivity.class.getName(), binding.getComponent().getClassName());
        // The From extra records that binding was opened from MenuFragment.
        assertEquals("MenuFragment", binding.getStringExtra("From"));
        AppHost.launch(binding);

        other.performClick();
        // Confirming the dialog saves the other family's deviceId and name, restarts at
        // MainActivity with change_family set, and finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Intent restart = AppHost.nextScreen();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("change_family", false));
        assertEquals(OTHER_MAC, PreferenceUtils.getString2("deviceId"));
        assertEquals("Home two", PreferenceUtils.getString2("familyName"));
        assertTrue(home.isFinishing());
        AppHost.launch(restart);
        // The restarted app passes through the upgrade check again, as after a normal login to a
        // family with a gateway.
        assertEquals(CheckUpgradeActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }
}
