package com.fenvato.smarthome.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.daemon.PushService;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daemon's PushService restores the session and the message channel. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private final MessageHost host = new MessageHost();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pushServiceLogsInAgainAndRegistersForMessages() throws Exception {
        String familyId = host.addFamily("13800001121", "AABBCCDD1121");
        host.logInToHome("13800001121");
        host.awaitRegistered();
        assertEquals(1, host.push.getRegisteredCount());
        String token = BaseSharedPreferences.getString("token");

        // The daemon starts PushService in its own process (the marsdaemon stand-in starts none),
        // where the SDK has not been initialised.
        MobileSDKInitalCache.getInstance().setCtx(null);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        for (int i = 0; i < 500 && host.push.getRegisteredCount() < 2; i++) {
            AppHost.settle(20);
        }

        assertNotEquals(token, BaseSharedPreferences.getString("token"));
        assertEquals(2, host.push.getRegisteredCount());
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        AppHost.settle(1500);
        assertEquals(1, MessageDao.getInstance().computeUnreadCount());
    }
}
