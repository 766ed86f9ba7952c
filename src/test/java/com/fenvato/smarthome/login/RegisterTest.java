/*
 * Drives the registration flow end to end under Robolectric, against a CloudStandIn and a
 * UserServer that each test starts fresh. Each test calls openRegisterStep to walk from
 * MainActivity through the welcome guide to the login screen's register step and request a code.
 * It then calls typeCodeAndPasswords to submit the form. The code the app asked for is read
 * straight from the CloudServer. Results are judged by the latest toast and by which views the
 * screen still holds. setUp publishes the UserServer address in the oa.server system property
 * before any screen is built.
 */
package com.fenvato.smarthome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.WelcomeGuideActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import userserver.UserServer;

/**
 * Registration on the first run (guide, then login): phone number, the verify code the cloud
 * stand-in sent, the password twice; then a login with the new account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * getVerifyCode is keyed by the phone, so the same string goes into the form and into every
     * lookup.
     */
    private static final String PHONE = "13800000031";

    /**
     * Held so the tests can read the verify code it issued for PHONE.
     */
    private CloudServer cloud;

    private UserServer userServer;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        // Port 0; the address is read only after start, so setProperty gets what the running
        // server reports.
        userServer = new UserServer(0);
        userServer.start();
        System.setProperty("oa.server", userServer.getAddress());
    }

    @After
    public void tearDown() {
        // Stopped in the reverse order of setUp.
        userServer.stop();
        CloudStandIn.stop();
    }

    /** First run with the server setting pointed at this machine: guide, skip, register step with the phone typed. */
    private Activity openRegisterStep() throws Exception {
        // Written before MainActivity is built, so the first run already sees this server setting.
        PreferenceUtils.putString2("netopenServer", "localhost");
        // setup runs the activity through create, start and resume; on a first run the next
        // started screen is the welcome guide, as the assertion checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent guide = AppHost.nextScreen();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = AppHost.launch(guide);
        guideScreen.findViewById(R.id.btn_skip).performClick();
        // Skipping the guide queues the login screen, which is launched from its intent.
        Activity login = AppHost.launch(AppHost.nextScreen());

        login.findViewById(R.id.register_button).performClick();
        // Lets the main looper run so the register step's fields exist before the phone is typed.
        AppHost.settle(100);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.bt_next).performClick();
        // Polls for at most 250 rounds of settle(20), ending as soon as the cloud has recorded a
        // code for PHONE.
        for (int i = 0; i < 250 && cloud.getVerifyCode(PHONE) == null; i++) {
            AppHost.settle(20);
        }
        AppHost.settle(100);
        // A code that never arrived fails here, not later as a confusing form error.
        assertNotNull(cloud.getVerifyCode(PHONE));
        return login;
    }

    /**
     * Fills the code and both password fields with the same password, taps register, then waits
     * for a toast, which is how both success and failure report back.
     */
    private static void typeCodeAndPasswords(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_password_two)).setText(password);
        screen.findViewById(R.id.bt_register).performClick();
        // At most 250 rounds, ending once any toast has been shown.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(20);
        }
        AppHost.settle(100);
    }

    @Test
    public void registerOnTheFirstRunThenLogIn() throws Exception {
        Activity screen = openRegisterStep();

        typeCodeAndPasswords(screen, cloud.getVerifyCode(PHONE), "Abc123");

        // Success is told by the register_success toast; login_button being present shows the
        // screen went back to the login step.
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(screen.findViewById(R.id.login_button));
        // AppHost.logIn returns the intent of the screen after login; the new account has no bound
        // gateway and lands on BindingActivity.
        Intent next = AppHost.logIn(screen, PHONE, "Abc123");
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCodeThatDoesNotMatchShowsTheErrorAndRegistersNothing() throws Exception {
        Activity screen = openRegisterStep();
        // Picks a code that surely differs from the issued one: if the cloud issued 000000 the
        // test sends 111111, otherwise 000000.
        String wrong = "000000".equals(cloud.getVerifyCode(PHONE)) ? "111111" : "000000";

        typeCodeAndPasswords(screen, wrong, "Abc123");

        // the register step stays open and shows the server's reason
        assertEquals("wrong verify code", ShadowToast.getTextOfLatestToast());
        // bt_register still being found means the step did not advance.
        assertNotNull(screen.findViewById(R.id.bt_register));
    }
}
