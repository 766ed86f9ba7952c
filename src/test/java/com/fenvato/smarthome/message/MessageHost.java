/*
 * Shared fixture for the message tests. start resets the static message-store singletons, brings
 * up CloudStandIn with a PushServer on it, and registers a created WebsocketService so the app's
 * bindService for the message action reaches it. Tests then call addFamily, optionally
 * addHomeGateway, then logInToHome and awaitRegistered, before pushing messages with
 * cloud.getPlatform().addMessage. stop tears everything down, and tears down the gateway only when
 * addHomeGateway ran. cloud and push are package-visible so tests can add messages and count
 * sessions.
 */
package com.fenvato.smarthome.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.common.db.DatabaseHelper;
import com.fenvato.smarthome.common.db.DatabaseManager;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import cloud.CloudServer;
import cloud.PushServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Test helper for the message tests: the cloud stand-in with its push channel, the SDK's message
 * service bindable as Android would bind it, and a logged-in app on its home screen.
 */
final class MessageHost {

    CloudServer cloud;

    PushServer push;

    /**
     * Null unless addHomeGateway ran, which is why stop checks it.
     */
    private GatewayServer gateway;

    /**
     * Kept so stop can destroy the service created in start.
     */
    private ServiceController<WebsocketService> websocket;

    /** Starts the cloud and push stand-ins and makes WebsocketService answer the SDK's bind. */
    void start() throws Exception {
        // Runs first, so the message store is bound to this test's application before anything
        // logs in.
        resetProcessState();
        cloud = CloudStandIn.start();
        push = new PushServer(cloud);
        push.start();
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package; the shadow matches later bindService
        // calls against this intent.
        Intent bind = new Intent("com.huawei.netopen.mobilesdk.message").setPackage(app.getPackageName());
        // Only create is run; onBind is called directly below to obtain the binder handed to bound
        // clients.
        websocket = Robolectric.buildService(WebsocketService.class, bind).create();
        // From here on, a bindService with an equal intent connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName(app, WebsocketService.class), websocket.get().onBind(bind));
    }

    /**
     * A new test is a new app process: the message store singletons made for an earlier test's
     * application are dropped, and the store is opened anew on this one.
     */
    private static void resetProcessState() throws Exception {
        setStatic(MessageDao.class, "instance", null);
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(DatabaseManager.class, "helper", null);
        // Called after the nulling, so it builds a fresh instance over a DatabaseHelper for the
        // current application.
        DatabaseManager.initializeInstance2(new DatabaseHelper(RuntimeEnvironment.getApplication()));
    }

    /**
     * Private static fields only: the null receiver is what Field.set takes for a static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Drops the screens the app has opened so far (the home tabs open some by themselves). */
    static void dropStartedScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call pops one queued intent, so looping until null empties the queue;
        // AppHost.nextScreen then sees only screens started later.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    void stop() {
        if (gateway != null) {
            gateway.stop();
        }
        // destroy ends the service created in start, before the push channel and cloud go down.
        websocket.destroy();
        push.stop();
        CloudStandIn.stop();
    }

    /** Adds an account bound to a gateway; returns the family id. */
    String addFamily(String account, String mac) {
        cloud.getPlatform().addAccount(account, "Abc123");
        // The serial is SN plus the MAC, the same serial addHomeGateway gives the GatewayState.
        cloud.getPlatform().addGateway(mac, "SN" + mac, "HG", "V");
        cloud.getPlatform().bindGateway(account, mac, "Home");
        // the upgrade check after login needs a non-empty app list
        cloud.getPlatform().addApp("app1", "Smart plug", "A plug", "com.standin.smartplug", "1.0",
            "1", "", "", "", 0, "Stand-in");
        // The family id is assigned when the gateway is bound, and is read back by MAC.
        return cloud.getPlatform().getFamilyIdByMac(mac);
    }

    /** The family's gateway behind the cloud, holding the plug PLUG1 (Desk plug, in the study). */
    GatewayState addHomeGateway(String mac) throws Exception {
        gateway = new GatewayServer(new GatewayState(mac, "SN" + mac, "telecomadmin", "admin"));
        gateway.start();
        // Routes the cloud's requests for this gateway to the running GatewayServer.
        cloud.setGatewayRelay(gateway);
        gateway.getState().addSmartDevice("PLUG1", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug",
            new com.google.gson.JsonObject(), "Study");
        return gateway.getState();
    }

    /** Logs in from MainActivity through the upgrade check (the plug's plug-in installed); returns the home screen. */
    Activity logInToHome(String account) throws Exception {
        // logIn returns the intent of the screen after login, which is launched only after the
        // plug-in is installed.
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), account, "Abc123");
        // the plugin dir is the logged-in family's
        AppHost.installPlugin("com.standin.smartplug");
        AppHost.launch(next);
        // The screen launched above starts the home screen in turn, taken from the queue.
        Activity home = AppHost.launch(AppHost.nextScreen());
        AppHost.settle(500);
        dropStartedScreens();
        return home;
    }

    /** Runs the main looper until the push channel holds a registered session (at most 10 s). */
    void awaitRegistered() {
        // Ends as soon as one session is registered; the check after the loop turns a timeout into
        // an AssertionError.
        for (int i = 0; i < 500 && push.getRegisteredCount() == 0; i++) {
            AppHost.settle(20);
        }
        if (push.getRegisteredCount() == 0) {
            throw new AssertionError("nothing registered on the push channel");
        }
    }
}
