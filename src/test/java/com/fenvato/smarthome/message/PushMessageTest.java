/*
 * Robolectric tests of the message flow, run through MessageHost and the cloud platform at
 * host.cloud. Each test adds a family, logs in, adds messages on the platform and waits. It then
 * checks what MessageDao stored, the unread badge on the settings tab's title bar, and the rows of
 * the message centre and its category screens. The helpers build on each other: settingsToolbar
 * finds the title bar, badge reads its count, openMessages opens the message centre from it, and
 * category and openCategory find and open one category row. A family must exist before login, and
 * messages meant to arrive after login are added only once awaitRegistered returns.
 */
package com.fenvato.smarthome.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.service.LocalService;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.home.HomeSession;
import com.fenvato.smarthome.module.message.MessageActivity;
import com.fenvato.smarthome.module.message.MessageCategoryActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceInfoActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneActivity;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Messages pushed or synced from the cloud stand-in, shown and handled from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own MessageHost.
     */
    private final MessageHost host = new MessageHost();

    @Before
    public void setUp() throws Exception {
        // Started before each test so the cloud platform and host are ready before any family or
        // account is added.
        host.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, including failing ones, so the next test does not share this
        // one's host.
        host.stop();
    }

    /** Opens the settings tab of the home screen and returns its title bar. */
    private static CustomTitleBar settingsToolbar(Activity home) {
        ((RadioButton) home.findViewById(R.id.rb_four)).performClick();
        // Waits after the tab switch before any row of the settings page is looked up.
        AppHost.settle(500);
        // the settings page is the nearest ancestor of its rows that holds a title bar
        View view = home.findViewById(R.id.civ_about);
        // Walks up from the civ_about row, one parent at a time, until the subtree holds
        // R.id.toolbar.
        while (view.findViewById(R.id.toolbar) == null) {
            view = (View) view.getParent();
        }
        return (CustomTitleBar) view.findViewById(R.id.toolbar);
    }

    /**
     * Reads the private field bvCount of CustomTitleBar by reflection to get the badge's text
     * view.
     */
    private static String badge(CustomTitleBar toolbar) throws Exception {
        Field field = CustomTitleBar.class.getDeclaredField("bvCount");
        field.setAccessible(true);
        TextView count = (TextView) field.get(toolbar);
        // A hidden badge reads as the empty string, so "no unread messages" and "badge not shown"
        // compare the same.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps the title bar's message button and returns the message screen. */
    private static MessageActivity openMessages(CustomTitleBar toolbar) throws Exception {
        // Earlier started screens are cleared first so AppHost.nextScreen below returns the screen
        // started by this tap.
        MessageHost.dropStartedScreens();
        ((View) toolbar.getIvRight().getParent()).performClick();
        Intent next = AppHost.nextScreen();
        // Checks that the tap started MessageActivity before launching it.
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        MessageActivity messages = (MessageActivity) AppHost.launch(next);
        AppHost.settle(500);
        return messages;
    }

    private static String row(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // Rows are compared as the text of their adapter item; category rows read as type and
        // count, for example "SMARTSCENE (1)".
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void pushedMessagesAreStoredAndShownByCategoryWithTheUnreadCount() throws Exception {
        // The returned family id addresses the messages added on the platform below.
        String familyId = host.addFamily("13800001101", "AABBCCDD1101");
        Activity home = host.logInToHome("13800001101");
        // Waits for registration before any message is added, so both messages below arrive after
        // login.
        host.awaitRegistered();
        CustomTitleBar toolbar = settingsToolbar(home);
        // Before any message exists the badge is hidden and reads as the empty string.
        assertEquals("", badge(toolbar));

        // One scene message and one device message give two categories with one message each.
        host.cloud.getPlatform().addMessage(familyId, "SMARTSCENE", "Go home", "Scene", "Scene Go home ran");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        AppHost.settle(1500);

        // Both messages are stored unread, and the badge shows the same count, 2.
        assertEquals(2, MessageDao.getInstance().computeUnreadCount());
        assertEquals("2", badge(toolbar));
        // registering for messages started the keep-alive service (after the daemon's two), which runs in the foreground
        Intent keepAlive;
        // Skips the services started before LocalService until the keep-alive service's intent
        // comes up.
        do {
            keepAlive = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class).equals(keepAlive.getComponent()));
        // Builds the service from the captured intent, then runs onCreate and onStartCommand with
        // flags 0 and start id 1 so its foreground notification can be checked.
        LocalService service = Robolectric.buildService(LocalService.class, keepAlive).create().startCommand(0, 1).get();
        assertTrue(org.robolectric.Shadows.shadowOf(service).isLastForegroundNotificationAttached());
        MessageActivity messages = openMessages(toolbar);
        ListView categories = (ListView) messages.findViewById(R.id.lv_message_category);
        // Compared as a set because the test does not fix the order of the two categories.
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("SMARTSCENE (1)", "SMARTDEVICE (1)")),
            new HashSet<>(Arrays.asList(row(messages, R.id.lv_message_category, 0), row(messages, R.id.lv_message_category, 1))));
    }

    /** Position of the category in the message centre's list. */
    private static int category(MessageActivity messages, String type) {
        // Linear search over the category rows.
        ListView list = (ListView) messages.findViewById(R.id.lv_message_category);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the type followed by a space, so a type such as "SMARTDEVICE" does not match
            // a row whose type only starts with those letters.
            if (row(messages, R.id.lv_message_category, i).startsWith(type + " ")) {
                return i;
            }
        }
        // A missing category fails the test with this message.
        throw new AssertionError("no category " + type);
    }

    /** Opens the category from the message centre; returns its message list. */
    private static ListView openCategory(MessageActivity messages, String type) throws Exception {
        // Clicks the row with a null view, passing its position as both position and id, then
        // launches the started screen and returns its lv_message list.
        int position = category(messages, type);
        ((ListView) messages.findViewById(R.id.lv_message_category)).performItemClick(null, position, position);
        ListView list = (ListView) AppHost.launch(AppHost.nextScreen()).findViewById(R.id.lv_message);
        AppHost.settle(500);
        return list;
    }

    @Test
    public void aCategoryOpensMarksReadShowsDetailAndClears() throws Exception {
        String familyId = host.addFamily("13800001102", "AABBCCDD1102");
        // The scene is added on the home gateway, and its returned id is later checked against the
        // scene page the message opens.
        String scene = HomeSession.addManualScene(host.addHomeGateway("AABBCCDD1102"), "Go home", "PLUG1", "smartPlug");
        Activity home = host.logInToHome("13800001102");
        host.awaitRegistered();
        // Waits up to 100 rounds of 50 ms for the scene cache to fill, so the scene message's
        // detail can be matched to a cached scene.
        for (int i = 0; i < 100 && SmartDeviceManager.getInstance().getCachedSceneList().isEmpty(); i++) {
            AppHost.settle(50);
        }
        // as the gateway reports them: a scene run (the scene's id and name), then two alarms of the plug
        host.cloud.getPlatform().addMessage(familyId, "SMARTSCENE", "Go home", "Scene", "Scene Go home ran",
            "{\"id\":\"" + scene + "\",\"name\":\"Go home\",\"event\":{\"pluginType\":\"0\",\"deviceList\":[]},"
                + "\"actionList\":[{\"device\":\"PLUG1\",\"name\":\"turnOn\"}]}");
        // The platform's id for this message is kept, because the app stores it as the message's
        // msgId string.
        long first = host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Desk plug", "Alarm", "Overload",
            "{\"DEVICE_SN\":\"PLUG1\"}");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Desk plug", "Alarm", "Overload cleared",
            "{\"DEVICE_SN\":\"PLUG1\"}");
        AppHost.settle(1500);
        // Two device messages and one scene message are now unread, three in all.
        MessageActivity messages = openMessages(settingsToolbar(home));

        // open the device category: its messages are shown and its unread count goes to 0
        int position = category(messages, "SMARTDEVICE");
        ((ListView) messages.findViewById(R.id.lv_message_category)).performItemClick(null, position, position);
        Intent next = AppHost.nextScreen();
        assertEquals(MessageCategoryActivity.class.getName(), next.getComponent().getClassName());
        // Built with an ActivityController, not AppHost.launch, so the test can later pause, stop
        // and destroy this screen and see the message centre react.
        org.robolectric.android.controller.ActivityController<MessageCategoryActivity> screen =
            org.robolectric.Robolectric.buildActivity(MessageCategoryActivity.class, next).setup();
        Activity category = screen.get();
        AppHost.settle(1500);
        ListView list = (ListView) category.findViewById(R.id.lv_message);
        // Opening the device category marks both device messages read: unread drops from 3 to 1,
        // leaving the scene message.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, MessageDao.getInstance().computeUnreadCount());

        // tap a message: it is stored as read
        MessageModel tapped = (MessageModel) list.getAdapter().getItem(0);
        // The first row holds the first device message added.
        assertEquals(String.valueOf(first), tapped.getMsgId());
        list.performItemClick(null, 0, 0);
        AppHost.settle(500);
        // The assertions expect the tapped message first, with state 1 for read and 0 for the
        // other.
        List<MessageModel> stored = MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true);
        assertEquals(1, stored.get(0).getMsgState());
        assertEquals(0, stored.get(1).getMsgState());

        // opened again, the read device message shows its detail link: it stays read and opens the plug's page
        ListView again = openCategory(messages, "SMARTDEVICE");
        // The row holding the first message is picked by id, because the test does not rely on the
        // order after reopening.
        int row = String.valueOf(first).equals(((MessageModel) again.getAdapter().getItem(0)).getMsgId()) ? 0 : 1;
        // Passing a null convert view makes the adapter build the row fresh, so its detail link
        // shows the current state.
        View detail = again.getAdapter().getView(row, null, again).findViewById(R.id.fl_msg_view_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        // The tapped message keeps state 1 after its detail link is used.
        assertEquals(1, MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).get(0).getMsgState());
        Intent page = AppHost.nextScreen();
        assertEquals(SmartDeviceInfoActivity.class.getName(), page.getComponent().getClassName());
        // The device page gets a SmartHomeDevice in the "device_item" extra whose serial matches
        // the DEVICE_SN in the message, PLUG1.
        assertEquals("PLUG1", ((SmartHomeDevice) page.getParcelableExtra("device_item")).getSn());
        // the scene message's detail link opens the scene
        ListView scenes = openCategory(messages, "SMARTSCENE");
        scenes.getAdapter().getView(0, null, scenes).findViewById(R.id.fl_msg_view_detail).performClick();
        Intent scenePage = AppHost.nextScreen();
        assertEquals(SmartSceneActivity.class.getName(), scenePage.getComponent().getClassName());
        NewSceneInfo shown = scenePage.getBundleExtra("param").getParcelable("newSceneInfo");
        // The scene page receives the scene id from the message's "id" field, the one returned
        // when the scene was added.
        assertEquals(scene, shown.getSceneId());

        // clear the device category: its messages are gone, and so is the category once the screen closes
        category.findViewById(R.id.btn_message_clear).performClick();
        AppHost.settle(1500);
        // After the clear the open category list is empty, and so is the stored device category.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).isEmpty());
        // The category count in the message centre drops only after the category screen is
        // destroyed; the one row left is the scene category.
        screen.pause().stop().destroy();
        AppHost.settle(500);
        assertEquals(1, ((ListView) messages.findViewById(R.id.lv_message_category)).getAdapter().getCount());

        // the next start syncs after the newest message received: the cleared ones stay gone, a new one arrives
        AppHost.launch(AppHost.startApp());
        AppHost.launch(AppHost.nextScreen());
        AppHost.settle(1500);
        // The cleared device messages are not brought back by the sync.
        assertTrue(MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).isEmpty());
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Desk plug", "Alarm", "Overload");
        AppHost.settle(1500);
        // A message added after the restart is stored, so the category holds exactly one message.
        assertEquals(1, MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).size());
    }

    @Test
    public void historyIsSyncedFromTheCloudAtLogin() throws Exception {
        String familyId = host.addFamily("13800001103", "AABBCCDD1103");
        // All three messages exist before login, so they can reach the app only through the sync
        // at login.
        host.cloud.getPlatform().addMessage(familyId, "GATEWAY", "Home", "Gateway", "The gateway restarted");
        host.cloud.getPlatform().addMessage(familyId, "SMARTSCENE", "Leave home", "Scene", "Scene Leave home ran");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Smoke sensor", "Alarm", "Smoke detected");
        Activity home = host.logInToHome("13800001103");
        AppHost.settle(1500);

        // All three synced messages are stored unread.
        assertEquals(3, MessageDao.getInstance().computeUnreadCount());
        MessageActivity messages = openMessages(settingsToolbar(home));
        assertEquals(3, ((ListView) messages.findViewById(R.id.lv_message_category)).getAdapter().getCount());
        // A GATEWAY message is listed under the HOMENETWORK category.
        assertEquals(new HashSet<>(Arrays.asList("HOMENETWORK (1)", "SMARTSCENE (1)", "SMARTDEVICE (1)")), new HashSet<>(Arrays.asList(
            row(messages, R.id.lv_message_category, 0), row(messages, R.id.lv_message_category, 1), row(messages, R.id.lv_message_category, 2))));
    }
}
