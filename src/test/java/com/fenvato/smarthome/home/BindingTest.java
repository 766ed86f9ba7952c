/*
 * Binds the gateway found on the LAN with two accounts that share one class-level cloud and
 * gateway. NAME_ASCENDING makes a_ run before b_, which needs the family a_ creates. Each test
 * joins the machine's Wi-Fi so the search finds this MAC, logs in and opens the binding form. The
 * form's button text then shows whether the account creates or joins a family.
 */
package com.fenvato.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.home.binding.SmartBindingActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Binding the gateway found on the LAN (the gateway stand-in as the Wi-Fi's DHCP gateway): the
 * first account creates a family with it, a second one joins that family.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BindingTest {

    private static final String MAC = "AABBCCDDEE73";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0073", "telecomadmin", "admin73"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        HomeSession.addShopApp(cloud);
        cloud.getPlatform().addGateway(MAC, "STANDIN0073", "GW-STANDIN", "vendor");
        cloud.getPlatform().addAccount("13800000073", "Abc123");
        // Neither account is bound to a gateway, so both land on BindingActivity after login.
        cloud.getPlatform().addAccount("13800000074", "Abc123");
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    /** Logs in an account without a family, taps "next" on the binding screen: the binding form. */
    private static Activity searchGatewayAfterLogin(String account) throws Exception {
        // Done before login, so that the search after "next" finds the gateway at this address.
        HomeSession.joinWifiOfThisMachine();
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), account, "Abc123");
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        Activity binding = AppHost.launch(next);
        binding.findViewById(R.id.button_binding).performClick();
        Intent form = AppHost.nextScreen();
        assertEquals(SmartBindingActivity.class.getName(), form.getComponent().getClassName());
        // The search stores the found gateway's MAC under "deviceId".
        assertEquals(MAC, PreferenceUtils.getString2("deviceId"));
        return AppHost.launch(form);
    }

    private static void submit(Activity form, String adminPassword) {
        ((EditText) form.findViewById(R.id.etwc_bind_account)).setText("telecomadmin");
        ((EditText) form.findViewById(R.id.etwc_bind_psd)).setText(adminPassword);
        form.findViewById(R.id.btn_ont_banding).performClick();
    }

    /** The app starts again (MainActivity) and, now with a family, goes past binding. */
    private static void assertRestartsIntoTheFamily(Intent restart) throws Exception {
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        AppHost.launch(restart);
        assertEquals(CheckUpgradeActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void a_firstAccountCreatesAFamilyWithTheGatewayFound() throws Exception {
        Activity form = searchGatewayAfterLogin("13800000073");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.btn_create_family),
                ((android.widget.Button) form.findViewById(R.id.btn_ont_banding)).getText().toString());
        ((EditText) form.findViewById(R.id.etwc_family_name)).setText("Home seventy-three");

        // "admin73" is the admin password the GatewayState was built with.
        submit(form, "admin73");

        assertRestartsIntoTheFamily(AppHost.nextScreen());
        assertEquals("Home seventy-three", PreferenceUtils.getString2("familyName"));
    }

    @Test
    public void b_secondAccountJoinsThatFamilyAndAWrongGatewayPasswordIsRefused() throws Exception {
        Activity form = searchGatewayAfterLogin("13800000074");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.btn_join_family),
                ((android.widget.Button) form.findViewById(R.id.btn_ont_banding)).getText().toString());
        // The family name is filled in from the family that a_ created and is read as it stands.
        assertEquals("Home seventy-three",
                ((EditText) form.findViewById(R.id.etwc_family_name)).getText().toString());

        submit(form, "wrong");
        // Settling for 1500 ms gives the refused request time to come back before the toast is
        // read.
        AppHost.settle(1500);
        // The SDK reports the gateway's refusal as "-5", which the app shows as its input error.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_param_error),
                ShadowToast.getTextOfLatestToast());
        // No screen was started, so the form stays open for the retry below.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same form is reused with the right password.
        submit(form, "admin73");
        assertRestartsIntoTheFamily(AppHost.nextScreen());
        assertEquals("Home seventy-three", PreferenceUtils.getString2("familyName"));
    }
}
