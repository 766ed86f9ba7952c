/*
 * Shared steps for the home tests. logInToHome takes the app from its first screen through login
 * and the upgrade check into a HomeActivity built by Robolectric, and the other methods prepare
 * what surrounds it. joinWifiOfThisMachine shapes the connectivity and Wi-Fi shadows, addShopApp
 * adds a store entry on the cloud platform, and addManualScene sends a createScene command
 * straight to a GatewayState. Callers start the cloud and gateway servers first. The plugin
 * packages go in only after login, because their folder depends on the logged-in family.
 */
package com.fenvato.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

import cloud.CloudServer;
import gateway.GatewayState;

/**
 * Test helper for the home screens: logs in through the login screen into home, puts the phone on
 * a Wi-Fi whose DHCP gateway is this machine, and sets up the gateway stand-in's data.
 */
public final class HomeSession {

    private HomeSession() {
    }

    /**
     * Logs in from MainActivity and follows the app through the upgrade check into home; the
     * stand-in shop and smart plug plugin packages are installed in the family's plugin folder.
     */
    static HomeActivity logInToHome(String account, String password) throws Exception {
        // The SDK's message push service runs in another process: not bound under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.huawei.netopen.mobilesdk.message");
        // AppHost.logIn returns the intent that the login screen started next; for an account with
        // a bound gateway this is the upgrade check.
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), account, password);
        assertEquals(CheckUpgradeActivity.class.getName(), next.getComponent().getClassName());
        // The plugin folder is per family, known once logged in.
        AppHost.installPlugin("com.standin.shop");
        AppHost.installPlugin("com.standin.smartplug");
        // The plugins have to be installed before the upgrade check runs, which is why they go in
        // between login and this launch.
        AppHost.launch(next);
        Intent home = AppHost.nextScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built and set up by Robolectric directly rather than through AppHost.launch, so
        // the caller gets the HomeActivity instance; the settle call then runs before it is
        // returned.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AppHost.settle(1500);
        return activity;
    }

    /** The shop app in the cloud's store (the upgrade check after login lists the store's apps). */
    static void addShopApp(CloudServer cloud) {
        // The package name is the one installed by logInToHome, so the store entry and the
        // installed plugin name the same app.
        cloud.getPlatform().addApp("shop", "Shop", "Stand-in shop", "com.standin.shop", "1.0", "1", "", "", "", 0,
                "Stand-in");
    }

    /** The phone on Wi-Fi (no mobile data), the network's DHCP gateway being 127.0.0.1. */
    public static void joinWifiOfThisMachine() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Mobile data is removed and Wi-Fi is made the active network, so code that asks for
        // either network sees only a connected Wi-Fi.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the lowest byte: 127 in bits 0–7 and 1 in bits 24–31
        // give the bytes 127, 0, 0, 1, which is 127.0.0.1.
        dhcp.gateway = 127 | 1 << 24;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** A manual scene on the gateway that switches the device on; returns its id. */
    public static String addManualScene(GatewayState state, String name, String deviceSn, String deviceClass) {
        // The single event has no devices and a pluginType given as the string "0", while the
        // action below sets pluginType as the number 1; the JSON keeps these two types as they are
        // built.
        JsonObject event = new JsonObject();
        event.add("deviceList", new JsonArray());
        event.addProperty("pluginType", "0");
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject action = new JsonObject();
        action.addProperty("device", deviceSn);
        action.addProperty("name", "turnOn");
        action.addProperty("pluginType", 1);
        action.addProperty("deviceClass", deviceClass);
        JsonArray actions = new JsonArray();
        actions.add(action);
        JsonObject scene = new JsonObject();
        // The name is stored as upper-case hex of its UTF-8 bytes, so "Evening" becomes
        // "4576656E696E67".
        scene.addProperty("name", hex(name));
        scene.addProperty("enable", "true");
        scene.add("eventList", events);
        scene.add("actionList", actions);
        JsonObject cmd = new JsonObject();
        cmd.addProperty("CmdType", "deviceManager.createScene");
        cmd.add("scene", scene);
        // The id field of the gateway's reply is returned; a reply without an id throws a
        // NullPointerException here.
        return state.execute(cmd).get("id").getAsString();
    }

    /**
     * Each byte becomes exactly two upper-case hex digits, and %02X formats a negative byte as its
     * unsigned value, so each byte of a multi-byte UTF-8 character also gives two digits.
     */
    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

}
