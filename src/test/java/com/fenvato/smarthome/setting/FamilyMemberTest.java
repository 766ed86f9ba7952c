package com.fenvato.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;

/** A member (not the admin) leaves the family from settings "my home". */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {
    private static final String MEMBER = "13800000033";

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void memberQuitsFamily() throws Exception {
        CloudServer cloud = SettingHost.startCloud();
        cloud.getPlatform().addAccount(MEMBER, "Abc123");
        cloud.getPlatform().addFamilyMember(SettingHost.MAC, MEMBER);
        Activity home = SettingHost.openSettings(MEMBER, "Abc123");
        Activity family = SettingHost.open(home, R.id.civ_myhome);
        // Lets the family data load before the toolbar action is tapped.
        AppHost.settle(1000);
        ((View) ((CustomTitleBar) family.findViewById(R.id.toolbar)).getIvRight().getParent()).performClick();
        // A null text only presses OK; this dialog has no input to fill.
        SettingHost.answerDialog(null);
        Intent next = AppHost.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(cloud.getPlatform().getFamilyMembers(SettingHost.MAC).contains(MEMBER));
    }
}
