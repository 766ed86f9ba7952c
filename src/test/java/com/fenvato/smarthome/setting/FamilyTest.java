/*
 * Robolectric tests of the family screen reached from settings, backed by the CloudServer from
 * SettingHost.startCloud. setUp adds the MEMBER account to the platform, opens the family screen
 * and keeps its member list. Each test taps a control that starts a screen for a result, launches
 * that screen with AppHost.launch and acts in it. It then hands the result back with
 * SettingHost.returnResult and checks both the list and the platform's records. inviteMember and
 * invitedMember are the shared invite-by-phone and find-the-row steps. Contacts serves fixed rows
 * to the contact picker.
 */
package com.fenvato.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.adapter.FamilyListItem;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;

/** Family jobs from settings "my home": list, invite, remark, remove, rename, dissolve. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Phone number of the account that is invited; it must exist on the platform, so setUp adds
     * it.
     */
    private static final String MEMBER = "13800000032";
    private CloudServer cloud;
    private Activity family;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The cloud is started first, then the account is added, then the screens are opened; the
        // family screen's first load waits for the settle below.
        cloud = SettingHost.startCloud();
        cloud.getPlatform().addAccount(MEMBER, "Abc123");
        Activity home = SettingHost.openSettings();
        family = SettingHost.open(home, R.id.civ_myhome);
        AppHost.settle(1500);
        list = family.findViewById(R.id.family_mem_list);
    }

    @After
    public void tearDown() {
        // Stops the cloud after each test so no server outlives it.
        CloudStandIn.stop();
    }

    private CustomTitleBar toolbar() {
        return family.findViewById(R.id.toolbar);
    }

    private void inviteMember() throws Exception {
        // The first right view of the title bar starts the invite screen for a result.
        toolbar().getViewFirstRight().performClick();
        // The intent is kept so the invite screen's result can be handed back to the family
        // screen.
        Intent started = shadowOf(family).getNextStartedActivityForResult().intent;
        Activity invite = AppHost.launch(started);
        ((EditText) invite.findViewById(R.id.invite_etw_phone)).setText(MEMBER);
        invite.findViewById(R.id.welcome_familyBtn).performClick();
        AppHost.settle(1500);
        // The test expects the invite screen to be finishing once the invite is sent.
        assertTrue(invite.isFinishing());
        // Handing the result back makes the family screen update its member list.
        SettingHost.returnResult(family, started, invite);
        AppHost.settle(1500);
    }

    private Activity openMember(int position) throws Exception {
        // Clicks the list row at this position, using the position as the id as well, and launches
        // the member screen started for a result.
        list.performItemClick(list.getChildAt(position), position, position);
        return AppHost.launch(shadowOf(family).getNextStartedActivityForResult().intent);
    }

    @Test
    public void membersListedAndInvitedByPhone() throws Exception {
        // Lays out the rows so that the adapter count and the children are current; before the
        // invite there is one member row.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        inviteMember();
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void memberInvitedFromContacts() throws Exception {
        // Each row lists display name, number and sort key in that order; the query adds rows as
        // they are, so the picker must ask for exactly three columns in that order.
        Contacts.rows = new String[][]{{"Wang Fang", MEMBER, "wang fang"}, {"Li Lei", "13900000099", "li lei"}};
        // Registered under ContactsContract.AUTHORITY so the picker's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        toolbar().getViewFirstRight().performClick();
        Intent inviteIntent = shadowOf(family).getNextStartedActivityForResult().intent;
        Activity invite = AppHost.launch(inviteIntent);
        invite.findViewById(R.id.img_contact).performClick();
        Intent contactIntent = shadowOf(invite).getNextStartedActivityForResult().intent;
        Activity contacts = AppHost.launch(contactIntent);
        ListView contactList = contacts.findViewById(R.id.choose_family_list);
        // Waits up to 50 rounds of 100 ms for both contact rows to load.
        for (int i = 0; i < 50 && contactList.getAdapter().getCount() < 2; i++) {
            AppHost.settle(100);
        }
        shadowOf(contactList).populateItems();
        // Selects only the contact whose shown number is MEMBER, clicking that row once.
        for (int i = 0; i < contactList.getChildCount(); i++) {
            View row = contactList.getChildAt(i);
            if (MEMBER.equals(((TextView) row.findViewById(R.id.person_number)).getText().toString())) {
                row.performClick();
            }
        }
        contacts.findViewById(R.id.welcome_familyBtn).performClick();
        AppHost.settle(1500);
        assertTrue(contacts.isFinishing());
        // Results are handed back up the chain in order: contact picker to invite screen, then
        // invite screen to family screen.
        SettingHost.returnResult(invite, contactIntent, contacts);
        assertTrue(invite.isFinishing());
        SettingHost.returnResult(family, inviteIntent, invite);
        AppHost.settle(1500);
        // The platform now lists MEMBER in the family of SettingHost.MAC, and the screen shows two
        // members.
        assertTrue(cloud.getPlatform().getFamilyMembers(SettingHost.MAC).contains(MEMBER));
        assertEquals(2, list.getAdapter().getCount());
    }

    private int invitedMember() throws Exception {
        inviteMember();
        shadowOf(list).populateItems();
        int position = 0;
        // Steps through the adapter until the row's account is MEMBER; the position is needed
        // because the order of the rows is not assumed.
        while (!MEMBER.equals(((FamilyListItem) list.getAdapter().getItem(position)).account.getUserAccount())) {
            position++;
        }
        return position;
    }

    @Test
    public void memberRemarkSetThenMemberRemoved() throws Exception {
        int position = invitedMember();
        Activity member = openMember(position);
        ((EditText) member.findViewById(R.id.set_familyinfo_remarkname)).setText("Grandpa");
        member.findViewById(R.id.btn_save).performClick();
        AppHost.settle(1500);
        assertTrue(member.isFinishing());
        // The saved remark comes back to the family screen in the "remarkName" extra.
        assertEquals("Grandpa", shadowOf(member).getResultIntent().getStringExtra("remarkName"));

        member = openMember(position);
        ((View) ((CustomTitleBar) member.findViewById(R.id.toolbar)).getIvRight().getParent()).performClick();
        SettingHost.answerDialog(null);
        AppHost.settle(1500);
        assertTrue(member.isFinishing());
        // A removal returns "delete_member" as true, and the platform no longer lists MEMBER.
        assertTrue(shadowOf(member).getResultIntent().getBooleanExtra("delete_member", false));
        assertFalse(cloud.getPlatform().getFamilyMembers(SettingHost.MAC).contains(MEMBER));
    }

    @Test
    public void remarkThatFailsToSaveIsNotReturned() throws Exception {
        Activity member = openMember(invitedMember());
        ((EditText) member.findViewById(R.id.set_familyinfo_remarkname)).setText("Grandpa");
        // The cloud is stopped before saving so the save cannot reach it.
        cloud.stop();
        member.findViewById(R.id.btn_save).performClick();
        AppHost.settle(1500);
        // A failed save leaves the member screen open, and leaving with back does not return the
        // typed remark.
        assertFalse(member.isFinishing());
        member.onBackPressed();
        assertNotEquals("Grandpa", shadowOf(member).getResultIntent().getStringExtra("remarkName"));
    }

    @Test
    public void familyRenamed() throws Exception {
        family.findViewById(R.id.layout_familyname).performClick();
        Intent started = shadowOf(family).getNextStartedActivityForResult().intent;
        Activity rename = AppHost.launch(started);
        ((EditText) rename.findViewById(R.id.text_editinfo)).setText("Cottage");
        // The new name is saved, and the result handed back sets the family name shown on the
        // family screen.
        rename.findViewById(R.id.btn_editinfo).performClick();
        AppHost.settle(1500);
        SettingHost.returnResult(family, started, rename);
        assertEquals("Cottage", ((TextView) family.findViewById(R.id.set_familyinfo_familyname)).getText().toString());
    }

    @Test
    public void adminDissolvesFamily() {
        // The parent of the right icon starts the dissolve, which is then confirmed in the dialog.
        View right = (View) toolbar().getIvRight().getParent();
        right.performClick();
        SettingHost.answerDialog(null);
        Intent next = AppHost.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After dissolving, the app goes to the login screen and the platform has no family for
        // the gateway SettingHost.MAC.
        assertNull(cloud.getPlatform().getFamilyIdByMac(SettingHost.MAC));
    }

    /** The phone's contacts: rows of display name, number, sort key. */
    public static class Contacts extends ContentProvider {
        /**
         * Shared by all instances; each test sets it before registering the provider.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the caller's projection, and each row must have as
            // many values as there are columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type, insert, delete or update is supported: these return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
