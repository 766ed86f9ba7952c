/*
 * Checks that the push daemon service, once the app has started it, can log in again and register
 * on a restarted push channel, and that a message sent afterwards arrives as one unread item. A
 * MessageHost, started before and stopped after each test, holds the cloud and push servers. The
 * test logs in, keeps the saved token and the intent that started PushService, replaces the push
 * server, clears the SDK context, and then drives the service directly.
 */
package com.fenvato.smarthome.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;

import cloud.PushServer;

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
    public void pushServiceStartedByTheAppLogsInAgainAndRegistersForMessages() throws Exception {
        String familyId = host.addFamily("13800001121", "AABBCCDD1121");
        host.logInToHome("13800001121");
        host.awaitRegistered();
        String token = BaseSharedPreferences.getString("token");
        // the daemon client started the services of its configurations; PushService is among them
        Intent started = null;
        // Drains every service start the application recorded; only an intent whose component is
        // PushService replaces started, so the last such intent is kept.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = new ComponentName(RuntimeEnvironment.getApplication(), PushService.class).equals(next.getComponent())
                ? next : started;
        }
        assertNotNull(started);

        // the push channel goes down and comes back; PushService runs in its own process (where the
        // SDK has not been initialised), logs in again and registers on the new channel
        host.push.stop();
        // The new server is stored on the host's push field, so from here on the host holds the
        // restarted channel rather than the stopped one.
        host.push = new PushServer(host.cloud);
        host.push.start();
        // With the context cleared the SDK looks uninitialised, as it would in a separate process,
        // so the service has to set itself up and log in again.
        MobileSDKInitalCache.getInstance().setCtx(null);
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // Polls up to 500 times, settling 20 ms each time (about 10 s), until the saved token
        // differs from the first login's token, which marks a fresh login.
        for (int i = 0; i < 500 && token.equals(BaseSharedPreferences.getString("token")); i++) {
            AppHost.settle(20);
        }
        assertNotEquals(token, BaseSharedPreferences.getString("token"));
        host.awaitRegistered();

        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        AppHost.settle(1500);
        // One message added for the family must produce exactly one unread entry in the local
        // store.
        assertEquals(1, MessageDao.getInstance().computeUnreadCount());
    }
}
