/*
 * Drives the widget manager, the scene row with no scenes, and the community tab against a local
 * cloud server and a gateway bound to one account that has no devices or scenes. widgetsOnHomePage
 * calls AppJSBridge.getWidgetList itself and returns the web view's last loaded URL, in which the
 * widget names then appear. The widget test reorders and disables widgets in
 * WidgetManagerActivity, then passes the manager's result to home by hand, because Robolectric
 * does not carry results between activities it builds.
 */
package com.fenvato.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.WidgetManagerAdapter;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.module.community.ZJKIOTActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.WidgetManagerActivity;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneIndexActivity;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * The widget manager reached from home (reorder, enable; home's widget page follows) and the
 * community tab's shop and decorate pages, with the stand-in shop plugin installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndCommunityTest {

    private static final String MAC = "AABBCCDDEE75";

    private static final String ACCOUNT = "13800000075";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        // No smart devices or scenes are added to this gateway, which is why the scene row later
        // holds a single entry.
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0075", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        // The shop app's package is the one whose plugin logInToHome installs.
        HomeSession.addShopApp(cloud);
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0075", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home seventy-five");
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    /** The widgets that home's widget page gets when it asks the bridge (as its onload does). */
    private static String widgetsOnHomePage(HomeActivity home) {
        LinearLayout container = home.findViewById(R.id.smart_device_info_container);
        // The same last-child lookup that HomeTest uses for the widget page.
        HwWebView page = (HwWebView) container.getChildAt(container.getChildCount() - 1);
        ((AppJSBridge) shadowOf(page).getJavascriptInterface("AppJSBridge")).getWidgetList("showWidgets");
        // The URL is read after a settle, so the bridge's reply to showWidgets has reached the
        // page.
        AppHost.settle(100);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void widgetManagerReordersAndDisablesWidgetsAndHomeFollows() throws Exception {
        HomeActivity home = HomeSession.logInToHome(ACCOUNT, "Abc123");
        String before = widgetsOnHomePage(home);
        // Before any change, SHOP_DEALS comes ahead of SHOP_ORDERS in what the page gets.
        assertTrue(before.indexOf("SHOP_DEALS") < before.indexOf("SHOP_ORDERS"));

        home.findViewById(R.id.bt_widget_manager).performClick();
        // Home starts the manager for a result, so its intent is in the for-result queue and not
        // in AppHost.nextScreen.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WidgetManagerActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(WidgetManagerActivity.class, request.intent).setup().get();
        AppHost.settle(200);
        RecyclerView list = manager.findViewById(R.id.id_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // What dragging row 0 onto row 1 does (SimpleItemTouchHelper.onMove).
        ((WidgetManagerAdapter) list.getAdapter()).onValuesChanged(0, 1);
        // After row 0 moves onto row 1 the order is SHOP_ORDERS, SHOP_DEALS, so the checkbox
        // clicked next, in row 1, belongs to SHOP_DEALS.
        AppHost.settle(200);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox)).performClick();
        ((View) ((CustomTitleBar) manager.findViewById(R.id.toolbar)).getIvLeft().getParent()).performClick();

        assertTrue(manager.isFinishing());
        // Worked through: SHOP_ORDERS first with flag 1, then SHOP_DEALS with flag 0 from the
        // checkbox click; the page below shows only the widget flagged 1.
        assertEquals("SHOP_ORDERS:1,SHOP_DEALS:0", PreferenceUtils.getString2("widget_order"));
        ShadowActivity result = shadowOf(manager);
        // The manager's result code and intent are given to home by hand, after which home's
        // widget page reflects the new settings.
        shadowOf(home).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        AppHost.settle(500);
        String after = widgetsOnHomePage(home);
        assertTrue(after.contains("SHOP_ORDERS"));
        // The widget that was switched off is gone from the page and the other one remains.
        assertFalse(after.contains("SHOP_DEALS"));
    }

    @Test
    public void homeWithoutScenesOpensTheSceneIndexFromMore() throws Exception {
        HomeActivity home = HomeSession.logInToHome(ACCOUNT, "Abc123");
        AppHost.settle(1000);
        RecyclerView row = home.findViewById(R.id.rcv_scene);
        // With no scenes on the gateway the row still holds one item, and that item opens the
        // scene index.
        assertEquals(1, row.getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The scene index is started for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult index = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SmartSceneIndexActivity.class.getName(), index.intent.getComponent().getClassName());
    }

    @Test
    public void communityTabOpensTheShopPluginAndTheDecoratePage() throws Exception {
        HomeActivity home = HomeSession.logInToHome(ACCOUNT, "Abc123");
        // rb_three selects the community tab, and its grid must be visible before items are
        // clicked.
        home.findViewById(R.id.rb_three).performClick();
        AppHost.settle(200);
        GridView grid = home.findViewById(R.id.gv_community);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Clicking with no view at position 0 opens the shop in PluginEntryActivity with the name
        // Shop.
        grid.performItemClick(null, 0, 0);
        Intent shop = AppHost.nextScreen();
        assertEquals(PluginEntryActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("Shop", shop.getStringExtra("name"));
        Activity shopPage = AppHost.launch(shop);
        AppHost.settle(500);
        FrameLayout content = shopPage.findViewById(R.id.fl_content_container);
        // The shop's web view is the content container's first child and must load index.html from
        // the com.standin.shop plugin folder.
        HwWebView shopView = (HwWebView) content.getChildAt(0);
        assertTrue(shadowOf(shopView).getLastLoadedUrl().endsWith("com.standin.shop/index.html"));

        // Position 1 opens ZJKIOTActivity with the decorate address in its entry extra.
        grid.performItemClick(null, 1, 1);
        Intent decorate = AppHost.nextScreen();
        assertEquals(ZJKIOTActivity.class.getName(), decorate.getComponent().getClassName());
        assertEquals("http://www.decorate.example/", decorate.getStringExtra("entry"));
        Activity decoratePage = AppHost.launch(decorate);
        ((View) ((CustomTitleBar) decoratePage.findViewById(R.id.top_smart_home)).getIvLeft().getParent())
                .performClick();
        // The back arrow's parent view takes the click, and that closes the decorate page.
        assertTrue(decoratePage.isFinishing());
    }
}
