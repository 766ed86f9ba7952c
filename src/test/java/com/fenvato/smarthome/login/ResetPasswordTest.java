/*
 * Exercises the forgotten-password flow under Robolectric, with a CloudStandIn and UserServer
 * started for each test. askForCode opens the login screen from AppHost.startApp, taps
 * forgetPassword_button, enters the phone and waits for either a verify code or a toast. That lets
 * it serve both a registered and an unregistered number. The success test adds the account to the
 * cloud platform first, submits the issued code with a new password, and proves the change by
 * logging in. The failure test checks the toast and which phone step is showing.
 */
package com.fenvato.smarthome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import userserver.UserServer;

/**
 * Password reset from the login screen: phone number, the verify code the cloud stand-in sent, the
 * new password twice; then a login with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private CloudServer cloud;

    private UserServer userServer;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        userServer = new UserServer(0);
        userServer.start();
        // Published before any screen is launched, since every test launches only after setUp.
        System.setProperty("oa.server", userServer.getAddress());
    }

    @After
    public void tearDown() {
        userServer.stop();
        CloudStandIn.stop();
    }

    /** Later launch, login screen, "forgot password", the phone typed and next: the code request. */
    private Activity askForCode(String phone) throws Exception {
        Activity screen = AppHost.launch(AppHost.startApp());
        // The forgot-password button replaces the login form with the reset's phone step.
        screen.findViewById(R.id.forgetPassword_button).performClick();
        AppHost.settle(100);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.bt_next).performClick();
        // Stops on either outcome: a code recorded for the phone when it is registered, or a toast
        // when the request is refused. It waits at most 250 rounds of settle(20).
        for (int i = 0; i < 250 && cloud.getVerifyCode(phone) == null && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(20);
        }
        AppHost.settle(100);
        return screen;
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
        // The account must exist on the platform before the code request; otherwise the request
        // ends in the phone_not_register toast.
        cloud.getPlatform().addAccount("13800000041", "Abc123");
        Activity screen = askForCode("13800000041");

        ((EditText) screen.findViewById(R.id.et_code)).setText(cloud.getVerifyCode("13800000041"));
        ((EditText) screen.findViewById(R.id.login_password)).setText("New456");
        ((EditText) screen.findViewById(R.id.et_password_two)).setText("New456");
        // bt_sure submits the reset, and the answer is awaited as a toast, as in askForCode.
        screen.findViewById(R.id.bt_sure).performClick();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(20);
        }
        AppHost.settle(100);

        assertEquals(screen.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // Logging in with New456 proves the cloud stored the new password; the account is bound to
        // no gateway, so BindingActivity follows.
        Intent next = AppHost.logIn(screen, "13800000041", "New456");
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnregisteredPhoneShowsTheErrorAndGoesBackToTheResetPhoneStep() throws Exception {
        // This number is never added to the platform, so the code request is refused.
        Activity screen = askForCode("13800000049");

        assertEquals(screen.getString(R.string.phone_not_register), ShadowToast.getTextOfLatestToast());
        // back on the reset's phone step (not the registration's, which has the agreement link)
        assertNotNull(screen.findViewById(R.id.et_phone));
        assertEquals(null, screen.findViewById(R.id.user_agreement_tv));
    }
}
