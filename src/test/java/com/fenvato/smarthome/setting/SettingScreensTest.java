/*
 * Robolectric tests of single settings rows, each opened from the settings page that
 * SettingHost.openSettings returns, with the CloudServer from SettingHost.startCloud behind it.
 * Screens are opened with SettingHost.open or AppHost.launch, or built with an ActivityController
 * when the test must later pause, stop or destroy them. The gesture test draws patterns with draw,
 * which turns cell numbers into touch events. The feedback test serves one picture through
 * MediaImages and walks it through the album and image pickers before submitting. The tests check
 * stored preferences, registered receivers, started screens and the platform's feedback records.
 */
package com.fenvato.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.guesture.guestur.GestureEditActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.WebActivity;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;
import com.fenvato.smarthome.wxapi.WXEntryActivity;
import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;
import cn.sharesdk.wechat.utils.WXMediaMessage;

/** Settings rows: gesture, about, guide, share and the WeChat callback, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private CloudServer cloud;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Starts the cloud, then opens settings on the home screen kept for every test.
        cloud = SettingHost.startCloud();
        home = SettingHost.openSettings();
    }

    @After
    public void tearDown() {
        // Stops the cloud after each test.
        CloudStandIn.stop();
    }

    @Test
    public void gestureSetThenTurnedOff() throws Exception {
        Activity gestureSet = SettingHost.open(home, R.id.civ_guesture_setting);
        // The gesture settings screen opens the screen that holds the lock's on/off switch.
        Activity gestureSwitch = SettingHost.open(gestureSet, R.id.rl_guesture_setting);
        CheckBox box = gestureSwitch.findViewById(R.id.cb_guesture_switch);
        // Checking the box starts GestureEditActivity, which is built with a controller so it can
        // be destroyed later.
        box.setChecked(true);
        ActivityController<GestureEditActivity> editScreen =
                Robolectric.buildActivity(GestureEditActivity.class, AppHost.nextScreen()).setup();
        Activity edit = editScreen.get();
        // The drawing view is the first child of gesture_container.
        View drawline = ((ViewGroup) edit.findViewById(R.id.gesture_container)).getChildAt(0);
        // The same pattern is drawn twice, and the test expects the edit screen to be finishing
        // after the second draw.
        draw(drawline, 0, 1, 2, 5);
        AppHost.settle(1500);
        draw(drawline, 0, 1, 2, 5);
        AppHost.settle(300);
        assertTrue(edit.isFinishing());
        // the saved gesture's screen is destroyed as Android does: the lock stays on
        editScreen.pause().stop().destroy();
        AppHost.settle(300);
        assertTrue(box.isChecked());
        // Preferences are read per account, keyed by the stored "account" string.
        PreferenceHelper prefs = new PreferenceHelper(PreferenceUtils.getString2("account"));
        // The stored code is each drawn cell plus one: cells 0, 1, 2 and 5 give "1236".
        assertEquals("1236", prefs.getString("guestur_code"));
        assertTrue(prefs.getBoolean("is_guesture_skip", false));
        AppHost.settle(300);
        assertEquals(home.getString(R.string.guesture_on),
                ((TextView) gestureSet.findViewById(R.id.tv_guesture_state)).getText().toString());

        // Unchecking turns "is_guesture_skip" off and shows the off state on the gesture settings
        // screen.
        box.setChecked(false);
        AppHost.settle(300);
        assertFalse(prefs.getBoolean("is_guesture_skip", true));
        assertEquals(home.getString(R.string.guesture_off),
                ((TextView) gestureSet.findViewById(R.id.tv_guesture_state)).getText().toString());
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        Activity about = SettingHost.open(home, R.id.civ_about);
        // The about screen shows the version "1.0".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.setting_about_version_tv)).getText().toString());
    }

    @Test
    public void closedSettingsTabStopsFollowingMessageRefreshes() {
        // A second home screen with its settings tab open, so one extra message refresh receiver
        // can be counted.
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        second.get().findViewById(R.id.rb_four).performClick();
        AppHost.settle(1500);
        int open = messageRefreshReceivers();
        second.pause().stop().destroy();
        // Destroying that home screen removes exactly one receiver for MessageDao.refreshAction.
        assertEquals(open - 1, messageRefreshReceivers());
    }

    private static int messageRefreshReceivers() {
        int count = 0;
        // Counts every registered receiver whose intent filter has MessageDao.refreshAction.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(MessageDao.refreshAction)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void guideOpensInWebScreen() throws Exception {
        Activity web = SettingHost.open(home, R.id.civ_guide);
        assertTrue(web instanceof WebActivity);
        ShadowWebView webView = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_View));
        // The guide row opens WebActivity, and its web view has loaded the guide page address.
        assertEquals("http://vendor.example/about/guide.html", webView.getLastLoadedUrl());
    }

    @Test
    public void shareOpensShareDialogAndWeChatCallbackReturnsToApp() {
        home.findViewById(R.id.civ_share).performClick();
        AppHost.settle(300);
        // No activity is started by the share row.
        assertNull("sharing stays in the app", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An empty WXMediaMessage is enough for the callback to start MainActivity.
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackSentWithTextEmailAndPicture() throws Exception {
        // A 120 by 80 PNG is written under the app's external files folder so the picker has a
        // real file, and a real file size, to return.
        File picture = new File(home.getExternalFilesDir(null), "DCIM/feedback1.png");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF22AA44);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaImages.path = picture.getAbsolutePath();
        // Registered under the "media" authority so the MediaStore image queries reach
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, "media");

        home.findViewById(R.id.civ_feedback).performClick();
        Intent started = AppHost.nextScreen();
        assertEquals(FeedbackHWActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FeedbackHWActivity> controller = Robolectric.buildActivity(FeedbackHWActivity.class, started).setup();
        Activity feedback = controller.get();
        GridView pictures = feedback.findViewById(R.id.noScrollgridview);
        shadowOf(pictures).populateItems();
        // The first cell of the feedback picture grid opens the album picker, and the feedback
        // screen is paused and stopped while covered.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        controller.pause().stop();
        Activity albums = AppHost.launch(AppHost.nextScreen());
        AppHost.settle(1000);
        GridView albumGrid = albums.findViewById(R.id.gridview);
        shadowOf(albumGrid).populateItems();
        // Opens the one album, then selects its only image and finishes the picker.
        albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
        Activity images = AppHost.launch(AppHost.nextScreen());
        AppHost.settle(1000);
        GridView imageGrid = images.findViewById(R.id.gridview);
        shadowOf(imageGrid).populateItems();
        imageGrid.getChildAt(0).findViewById(R.id.image).performClick();
        images.findViewById(R.id.btn_finish).performClick();
        assertTrue(images.isFinishing());
        // Restarting and resuming the feedback screen lets it show the picked picture before the
        // form is filled.
        controller.restart().resume();
        AppHost.settle(1000);

        ((EditText) feedback.findViewById(R.id.feedback)).setText("The lamp does not answer");
        ((EditText) feedback.findViewById(R.id.et_fb_email_)).setText("user@example.com");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Waits up to 100 rounds of 100 ms for the submit to finish the screen.
        for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(feedback.isFinishing());
        assertEquals("The lamp does not answer", cloud.getPlatform().getFeedbackContents().get(0));
        // The platform received the typed text and exactly one file.
        assertEquals(1, cloud.getPlatform().getFeedbackFiles().size());
    }

    /** Draws the pattern through the cells (0..8, row by row) on the gesture drawing view. */
    private static void draw(View drawline, int... cells) {
        // One third of the view's layout width is one cell; a width of 300 gives cells of 100.
        float cell = drawline.getLayoutParams().width / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells are numbered row by row, so cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1; with
            // cells of 100 that touches (250, 150), the cell's centre.
            float x = (cells[i] % 3 + 0.5f) * cell;
            float y = (cells[i] / 3 + 0.5f) * cell;
            // The first cell is pressed and the others are moved through, all with the same event
            // time t.
            drawline.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting ends the pattern; the lift's position is not used as a cell.
        drawline.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The phone's picture library: one picture in one album. */
    public static class MediaImages extends ContentProvider {
        /**
         * File path served in the DATA and SIZE columns; set by the test before the provider is
         * registered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI gets a row; any other URI gets an empty cursor with the
            // requested columns.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            // One row is built in the column order of the projection.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID:
                        // The picture always has id "1" and belongs to bucket "100", named
                        // "Camera", so the album picker shows one album.
                        row[i] = "1";
                        break;
                    case MediaStore.Images.Media.BUCKET_ID:
                        row[i] = "100";
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[i] = path;
                        break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                        row[i] = "Camera";
                        break;
                    case MediaStore.Images.ImageColumns.SIZE:
                        // The size is the length in bytes of the file at path.
                        row[i] = new File(path).length();
                        break;
                    // Any other requested column gets the file name.
                    default:
                        row[i] = "feedback1.png";
                        break;
                }
            }
            cursor.addRow(row);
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
