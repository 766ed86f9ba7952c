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
import com.fenvato.smarthome.common.service.LocalService;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.message.MessageActivity;
import com.fenvato.smarthome.module.message.MessageCategoryActivity;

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

    private final MessageHost host = new MessageHost();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the settings tab of the home screen and returns its title bar. */
    private static CustomTitleBar settingsToolbar(Activity home) {
        ((RadioButton) home.findViewById(R.id.rb_four)).performClick();
        AppHost.settle(500);
        // the settings page is the nearest ancestor of its rows that holds a title bar
        View view = home.findViewById(R.id.civ_about);
        while (view.findViewById(R.id.toolbar) == null) {
            view = (View) view.getParent();
        }
        return (CustomTitleBar) view.findViewById(R.id.toolbar);
    }

    private static String badge(CustomTitleBar toolbar) throws Exception {
        Field field = CustomTitleBar.class.getDeclaredField("bvCount");
        field.setAccessible(true);
        TextView count = (TextView) field.get(toolbar);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps the title bar's message button and returns the message screen. */
    private static MessageActivity openMessages(CustomTitleBar toolbar) throws Exception {
        MessageHost.dropStartedScreens();
        ((View) toolbar.getIvRight().getParent()).performClick();
        Intent next = AppHost.nextScreen();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        MessageActivity messages = (MessageActivity) AppHost.launch(next);
        AppHost.settle(500);
        return messages;
    }

    private static String row(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void pushedMessagesAreStoredAndShownByCategoryWithTheUnreadCount() throws Exception {
        String familyId = host.addFamily("13800001101", "AABBCCDD1101");
        Activity home = host.logInToHome("13800001101");
        host.awaitRegistered();
        CustomTitleBar toolbar = settingsToolbar(home);
        assertEquals("", badge(toolbar));

        host.cloud.getPlatform().addMessage(familyId, "SMARTSCENE", "Go home", "Scene", "Scene Go home ran");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        AppHost.settle(1500);

        assertEquals(2, MessageDao.getInstance().computeUnreadCount());
        assertEquals("2", badge(toolbar));
        // registering for messages started the keep-alive service (after the daemon's two), which runs in the foreground
        Intent keepAlive;
        do {
            keepAlive = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!new ComponentName(RuntimeEnvironment.getApplication(), LocalService.class).equals(keepAlive.getComponent()));
        LocalService service = Robolectric.buildService(LocalService.class, keepAlive).create().startCommand(0, 1).get();
        assertTrue(org.robolectric.Shadows.shadowOf(service).isLastForegroundNotificationAttached());
        MessageActivity messages = openMessages(toolbar);
        ListView categories = (ListView) messages.findViewById(R.id.lv_message_category);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("SMARTSCENE (1)", "SMARTDEVICE (1)")),
            new HashSet<>(Arrays.asList(row(messages, R.id.lv_message_category, 0), row(messages, R.id.lv_message_category, 1))));
    }

    @Test
    public void aCategoryOpensMarksReadAndClears() throws Exception {
        String familyId = host.addFamily("13800001102", "AABBCCDD1102");
        Activity home = host.logInToHome("13800001102");
        host.awaitRegistered();
        long first = host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door closed");
        AppHost.settle(1500);
        MessageActivity messages = openMessages(settingsToolbar(home));

        // open the category: its messages are shown and its unread count goes to 0
        ((ListView) messages.findViewById(R.id.lv_message_category)).performItemClick(null, 0, 0);
        Intent next = AppHost.nextScreen();
        assertEquals(MessageCategoryActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MessageCategoryActivity> screen =
            org.robolectric.Robolectric.buildActivity(MessageCategoryActivity.class, next).setup();
        Activity category = screen.get();
        AppHost.settle(1500);
        ListView list = (ListView) category.findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, MessageDao.getInstance().computeUnreadCount());

        // tap a message: it is stored as read
        MessageModel tapped = (MessageModel) list.getAdapter().getItem(0);
        assertEquals(String.valueOf(first), tapped.getMsgId());
        list.performItemClick(null, 0, 0);
        AppHost.settle(500);
        List<MessageModel> stored = MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true);
        assertEquals(1, stored.get(0).getMsgState());
        assertEquals(0, stored.get(1).getMsgState());

        // opened again, the read device message shows its detail view: the "view detail" link marks it unread
        ((ListView) messages.findViewById(R.id.lv_message_category)).performItemClick(null, 0, 0);
        ListView again = (ListView) AppHost.launch(AppHost.nextScreen()).findViewById(R.id.lv_message);
        AppHost.settle(500);
        int row = String.valueOf(first).equals(((MessageModel) again.getAdapter().getItem(0)).getMsgId()) ? 0 : 1;
        View detail = again.getAdapter().getView(row, null, again).findViewById(R.id.fl_msg_view_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        assertEquals(0, MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).get(0).getMsgState());

        // clear the category: its messages are gone, and so is the category once the screen closes
        category.findViewById(R.id.btn_message_clear).performClick();
        AppHost.settle(1500);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(MessageDao.getInstance().queryMessages("SMARTDEVICE", "SMARTDEVICE", null, true).isEmpty());
        screen.pause().stop().destroy();
        AppHost.settle(500);
        assertEquals(0, ((ListView) messages.findViewById(R.id.lv_message_category)).getAdapter().getCount());
    }

    @Test
    public void historyIsSyncedFromTheCloudAtLogin() throws Exception {
        String familyId = host.addFamily("13800001103", "AABBCCDD1103");
        host.cloud.getPlatform().addMessage(familyId, "GATEWAY", "Home", "Gateway", "The gateway restarted");
        host.cloud.getPlatform().addMessage(familyId, "SMARTSCENE", "Leave home", "Scene", "Scene Leave home ran");
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Smoke sensor", "Alarm", "Smoke detected");
        Activity home = host.logInToHome("13800001103");
        AppHost.settle(1500);

        assertEquals(3, MessageDao.getInstance().computeUnreadCount());
        MessageActivity messages = openMessages(settingsToolbar(home));
        assertEquals(3, ((ListView) messages.findViewById(R.id.lv_message_category)).getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("HOMENETWORK (1)", "SMARTSCENE (1)", "SMARTDEVICE (1)")), new HashSet<>(Arrays.asList(
            row(messages, R.id.lv_message_category, 0), row(messages, R.id.lv_message_category, 1), row(messages, R.id.lv_message_category, 2))));
    }
}
