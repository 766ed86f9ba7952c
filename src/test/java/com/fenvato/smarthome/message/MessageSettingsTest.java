/*
 * Checks the message notification settings for a logged-in family with a live push channel. Each
 * test runs addFamily, logInToHome and awaitRegistered, then opens MessageNotifySettingActivity
 * through the message centre. It changes the switch or the sound and saves with the title bar's
 * right text. It then pushes a message through the platform to see which notification, if any, the
 * app posts. The switch is verified in PreferenceUtils and by the count of posted notifications.
 * The sound is verified on the channel of the posted notification.
 */
package com.fenvato.smarthome.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.views.SlipSwitchView;
import com.fenvato.smarthome.module.message.MessageActivity;
import com.fenvato.smarthome.module.message.MessageNotifySettingActivity;
import com.fenvato.smarthome.module.message.MessageSoundSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre's notification settings (switch and sound) for a logged-in family. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own fixture.
     */
    private final MessageHost host = new MessageHost();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Counts the notifications currently posted, read through Robolectric's shadow
     * NotificationManager.
     */
    private static int notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).size();
    }

    /** Opens the message centre and taps its button; returns the screen it opens. */
    private static Activity openFromMessageCentre(int button, Class<?> screen) throws Exception {
        // Built directly, not from an intent; the queue is drained afterwards so nextScreen
        // returns only the screen the button opens.
        Activity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageHost.dropStartedScreens();
        centre.findViewById(button).performClick();
        Intent next = AppHost.nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppHost.launch(next);
    }

    @Test
    public void notificationSwitchAndSoundAreSetPerFamily() throws Exception {
        String familyId = host.addFamily("13800001111", "AABBCCDD1111");
        host.logInToHome("13800001111");
        host.awaitRegistered();
        // The flags are keyed per family as familyID followed by accountID; appending isClose
        // gives the switch's key, e.g. F1 and A1 give F1A1isClose.
        String family = PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID");

        Activity notify = openFromMessageCentre(R.id.btn_message_setting, MessageNotifySettingActivity.class);
        AppHost.settle(500);
        SlipSwitchView onOff = (SlipSwitchView) notify.findViewById(R.id.ssv_msg_notify_setting);
        // Notifications start enabled for a new family.
        assertTrue(onOff.isChecked());

        // the sound row opens the sound screen with the sound names; picking one returns it
        notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
        Intent pick = AppHost.nextScreen();
        assertEquals(MessageSoundSettingActivity.class.getName(), pick.getComponent().getClassName());
        // The sound screen receives the available sound names in the list extra.
        assertTrue(pick.getStringArrayListExtra("list").size() >= 1);
        Activity sound = AppHost.launch(pick);
        ListView sounds = (ListView) sound.findViewById(R.id.lv_msg_sound_setting);
        // Position 0 is picked; the label asserted afterwards is msg_no_sound.
        sounds.performItemClick(null, 0, 0);
        sound.findViewById(R.id.btn_sound_save).performClick();
        assertTrue(sound.isFinishing());
        // The sound screen's result is delivered to notify by hand through its shadow.
        shadowOf(notify).receiveResult(pick, Activity.RESULT_OK, shadowOf(sound).getResultIntent());
        assertEquals(notify.getString(R.string.msg_no_sound),
            ((TextView) notify.findViewById(R.id.tv_msg_notify_sound)).getText().toString());

        // turn notifications off and save: stored for this family, and a pushed message posts none
        onOff.performClick();
        assertFalse(onOff.isChecked());
        // The right text of the title bar saves and closes the screen.
        notify.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(300);
        assertTrue(notify.isFinishing());
        // The read defaults to false, so true proves the save wrote the flag.
        assertTrue(PreferenceUtils.getBoolean2(family + "isClose", false));
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
        // Gives the pushed message time to arrive and be handled before counting.
        AppHost.settle(1500);
        // Zero shows that the off switch suppresses posting, not only that it is stored.
        assertEquals(0, notifications());

        // on again: the next pushed message posts a notification
        Activity again = openFromMessageCentre(R.id.btn_message_setting, MessageNotifySettingActivity.class);
        AppHost.settle(500);
        SlipSwitchView onOffAgain = (SlipSwitchView) again.findViewById(R.id.ssv_msg_notify_setting);
        // Reopened, the screen shows the saved off state.
        assertFalse(onOffAgain.isChecked());
        onOffAgain.performClick();
        again.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(300);
        // The read defaults to true here, so false proves the save overwrote the flag.
        assertFalse(PreferenceUtils.getBoolean2(family + "isClose", true));
        host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door closed");
        AppHost.settle(1500);
        // Exactly one, because the message pushed while the switch was off posted none.
        assertEquals(1, notifications());
    }

    @Test
    public void theChosenSoundIsTheSoundOfTheNotificationChannel() throws Exception {
        String familyId = host.addFamily("13800001113", "AABBCCDD1113");
        host.logInToHome("13800001113");
        host.awaitRegistered();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // a chosen sound, then another: the next message's notification plays each
        for (String sound : new String[] {"content://media/internal/audio/media/7", "content://media/internal/audio/media/8"}) {
            Activity notify = openFromMessageCentre(R.id.btn_message_setting, MessageNotifySettingActivity.class);
            AppHost.settle(500);
            notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
            // Robolectric lists no ringtones, so the sound screen's answer for one is handed back
            shadowOf(notify).receiveResult(AppHost.nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("uri", sound).putExtra("soundName", "Chime"));
            // the sound screen saved without a pick keeps that choice
            notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
            Intent pick = AppHost.nextScreen();
            Activity unpicked = AppHost.launch(pick);
            // Saved with no item tapped; its result code and intent are passed back unchanged,
            // whatever they are.
            unpicked.findViewById(R.id.btn_sound_save).performClick();
            shadowOf(notify).receiveResult(pick, shadowOf(unpicked).getResultCode(), shadowOf(unpicked).getResultIntent());
            notify.findViewById(R.id.topdefault_righttext).performClick();
            AppHost.settle(300);
            host.cloud.getPlatform().addMessage(familyId, "SMARTDEVICE", "Door sensor", "Alarm", "The door opened");
            AppHost.settle(1500);
            // Fetches the notification posted under the id R.string.app_message, then reads the
            // sound of the channel it names.
            Notification posted = shadowOf(manager).getNotification(R.string.app_message);
            assertEquals(Uri.parse(sound), manager.getNotificationChannel(posted.getChannelId()).getSound());
        }
    }
}
