/*
 * Walks the app from launch through login, the upgrade check and the home screen to the plugin's
 * entry activity, and hands tests that activity and the AppJSBridge object registered on its web
 * view. open must come before any bridge call. answer then turns each bridge result into a return
 * value by polling the web view's last loaded javascript: URL. After each match it reloads the
 * page URL captured at construction, so the next call finds the plugin page again.
 */
package com.fenvato.smarthome.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;

import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Test helper: logs in into home, opens the stand-in smart plug plugin's page from the smart-home
 * tab's tile and calls its "AppJSBridge" as the page would, reading the javascript: answers.
 */
final class StoragePage {

    /**
     * Package name of the plugin that is installed and opened; the tests also use it for the app
     * store entry and as the object key prefix.
     */
    static final String PLUGIN = "com.standin.smartplug";

    final Activity page;

    final AppJSBridge js;

    /**
     * First URL the web view loaded, captured before any javascript: answer replaces it.
     */
    private final String pageUrl;

    private StoragePage(Activity page) {
        this.page = page;
        this.js = (AppJSBridge) shadowOf(webView()).getJavascriptInterface("AppJSBridge");
        this.pageUrl = shadowOf(webView()).getLastLoadedUrl();
    }

    /** Logs in, passes the upgrade check into home, taps rb_two and the plugin's tile (after the four fixed ones). */
    static StoragePage open(String account, String password) throws Exception {
        // Binds to this action are refused, so the SDK's message service gets no connection during
        // the test.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.huawei.netopen.mobilesdk.message");
        // logIn returns the intent for the screen after login, which is launched only after the
        // plugin is installed.
        Intent check = AppHost.logIn(AppHost.launch(AppHost.startApp()), account, password);
        AppHost.installPlugin(PLUGIN);
        AppHost.launch(check);
        Intent home = AppHost.nextScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Lets the home screen's startup work run on the main looper before the tab is tapped.
        AppHost.settle(500);
        ((RadioButton) activity.findViewById(R.id.rb_two)).performClick();
        AppHost.settle(100);
        AdapterView<?> tiles = activity.findViewById(R.id.gv_smarthome);
        // A null view is passed, with position and id both 4, to select the plugin's tile.
        tiles.performItemClick(null, 4, 4);
        Intent plugin = AppHost.nextScreen();
        assertEquals(PluginEntryActivity.class.getName(), plugin.getComponent().getClassName());
        return new StoragePage(AppHost.launch(plugin));
    }

    HwWebView webView() {
        return (HwWebView) ((FrameLayout) page.findViewById(R.id.fl_content_container)).getChildAt(0);
    }

    /** Runs the main looper until the bridge loads "javascript: fn('data')"; returns the data. */
    String answer(String fn) {
        // Up to 500 rounds of 20 ms looper time each, about 10 s in all, before giving up.
        for (int i = 0; i < 500; i++) {
            String url = shadowOf(webView()).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript: " + fn + "('")) {
                // Android's getUrl stays the page's after a javascript: load (the bridge reads the
                // plugin's name from it); Robolectric's gives the last URL loaded.
                webView().loadUrl(pageUrl);
                // Cuts the prefix and the closing "')" (the two characters length minus 2 drops);
                // for example, "javascript: put1('x')" gives "x", which then goes through
                // AppHost.jsText.
                return AppHost.jsText(url.substring(("javascript: " + fn + "('").length(), url.length() - 2));
            }
            AppHost.settle(20);
        }
        // The failure message carries the last URL, which shows what answered instead, such as an
        // error callback.
        throw new AssertionError("no answer to " + fn + "; last url " + shadowOf(webView()).getLastLoadedUrl());
    }


}
