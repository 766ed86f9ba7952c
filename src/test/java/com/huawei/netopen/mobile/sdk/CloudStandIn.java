/*
 * Starts and stops one shared CloudServer for a test class and sets up the SDK against it the way
 * the app does. start and stop swap the single static server. initSdk loads the trust material and
 * then initialises the SDK against localhost on the port the server listens on. Each SDK call gets
 * a fresh SdkCall, and its result is read before the next step starts.
 */
package com.huawei.netopen.mobile.sdk;

import android.content.Context;

import com.fenvato.smarthome.R;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import cloud.CloudServer;

/**
 * Test helper: the cloud platform stand-in on this machine, and the SDK initialised against it
 * as the app does (trust from R.raw.trust, server "localhost", port 9011).
 */
public final class CloudStandIn {

    /**
     * The server socket and the SDK init parameters both use this value, so the SDK connects to
     * the server that was started.
     */
    public static final int PORT = 9011;

    private static CloudServer server;

    private CloudStandIn() {
    }

    /** Starts a new stand-in with no data (a test class's @BeforeClass). */
    public static synchronized CloudServer start() throws Exception {
        server = new CloudServer(PORT);
        server.start();
        return server;
    }

    /** Stops it (the test class's @AfterClass). */
    public static synchronized void stop() {
        // Needs an earlier start, because server is null otherwise.
        server.stop();
        server = null;
    }

    /** initSsl and initWithHwAuth as BaseApplication and StartupPresenter call them. */
    public static void initSdk() {
        Context context = RuntimeEnvironment.getApplication();
        SdkCall<Object> ssl = new SdkCall<Object>();
        // The raw Callback cast lets the Object-typed SdkCall be passed whatever result type the
        // call reports.
        HwNetopenMobileSDK.initSsl(context.getResources().openRawResource(R.raw.trust), (Callback) ssl);
        ssl.result();

        HwAuthInitParam param = new HwAuthInitParam();
        param.setCtx(context);
        param.setNetopenServer("localhost");
        param.setPort(PORT);
        param.setLocale(Locale.getDefault());
        SdkCall<Object> init = new SdkCall<Object>();
        HwNetopenMobileSDK.initWithHwAuth(param, (Callback) init);
        init.result();
    }

    /** Logs in through the facade. */
    public static void login(String account, String password) {
        LoginParam loginParam = new LoginParam();
        loginParam.setAccount(account);
        loginParam.setPassword(password);
        SdkCall<Object> login = new SdkCall<Object>();
        HwNetopenMobileSDK.login(loginParam, (Callback) login);
        login.result();
    }
}
