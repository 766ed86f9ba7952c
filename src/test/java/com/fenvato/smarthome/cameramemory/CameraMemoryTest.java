package com.fenvato.smarthome.cameramemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.webviewbridge.activity.ChooseLocalPathActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.CommonReplayActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.WebcamReplayActivity;
import com.huawei.netopen.smarthome.videoview.ShadowPlaybackVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The camera's file screens: phone and cloud files listed by date, selected and deleted; a
 * picture viewed and a recording replayed (its native player played by its stand-in); the local
 * storage folder and the space reminder chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraMemoryTest extends CameraScreens {

    @Test
    public void phoneFilesAreListedByDateAndTheSelectedOneIsDeleted() throws Exception {
        File picture = picture("capture/d1/1000.png", DAY1);
        File video = video("record/d2/2000.flv", DAY1 + DAY);
        Activity memory = openMemoryScreen(SN);
        ListView list = memory.findViewById(R.id.lv_show_phone_memory);
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // newest date first
        assertEquals(date(DAY1 + DAY), ((StorageBean) list.getAdapter().getItem(0)).getDate());
        assertEquals(date(DAY1), ((StorageBean) list.getAdapter().getItem(1)).getDate());

        // the phone tab is the selection controller: edit, tick the picture, delete
        memory.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(100);
        TextView delete = memory.findViewById(R.id.btn_delete_files);
        assertEquals(View.VISIBLE, delete.getVisibility());
        cell(list, 1, 0).findViewById(R.id.iv_select_img).performClick();
        assertEquals(memory.getString(R.string.delete_button_text) + "(1)", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        AppHost.settle(300);

        assertFalse(picture.exists());
        assertTrue(video.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(memory.getString(R.string.control_editor),
                ((TextView) memory.findViewById(R.id.topdefault_righttext)).getText().toString());
    }

    @Test
    public void recordingThumbnailIsListedFromTheSdCardFolder() throws Exception {
        // the storage setting's SD card choice is the app's own folder, whose name has dots
        File sdFolder = new File(phone, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName());
        setStoragePath(sdFolder.getPath());
        cameraDir = new File(sdFolder, "linkhome/camera/" + SN);
        video("record/d2/2000.flv", DAY1);
        Activity memory = openMemoryScreen(SN);
        ListView list = memory.findViewById(R.id.lv_show_phone_memory);
        waitFor(() -> rows(list) == 1);

        ImageView thumbnail = cell(list, 0, 0).findViewById(R.id.iv_cloud_file);
        assertEquals(-1, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pictureIsShownAndARecordedVideoPlaysPausesAndSeeks() throws Exception {
        System.setProperty("video.standin.durationMs", "60000");
        picture("capture/d1/1000.png", DAY1);
        File video = video("record/d2/2000.flv", DAY1 + DAY);
        Activity memory = openMemoryScreen(SN);
        ListView list = memory.findViewById(R.id.lv_show_phone_memory);
        waitFor(() -> list.getChildCount() == 2);

        Activity picture = openFile(list, 1);
        ImageView shown = (ImageView) ((ImageSwitcher) picture.findViewById(R.id.get_image)).getCurrentView();
        assertNotNull(shown.getDrawable());
        assertEquals(View.GONE, picture.findViewById(R.id.iv_play_video).getVisibility());

        Activity viewer = openFile(list, 0);
        viewer.findViewById(R.id.iv_play_video).performClick();
        Intent replayIntent = AppHost.nextScreen();
        assertEquals(WebcamReplayActivity.class.getName(), replayIntent.getComponent().getClassName());
        AppHost.launch(replayIntent);
        Intent playerIntent = AppHost.nextScreen();
        assertEquals(CommonReplayActivity.class.getName(), playerIntent.getComponent().getClassName());
        assertEquals(video.getPath(), playerIntent.getStringExtra("replayUri"));
        Activity player = keep(playerIntent);
        // the system creates the player's surface
        ViewGroup display = player.findViewById(R.id.videodisplay);
        ShadowPlaybackVideoView surface = Shadow.extract(display.getChildAt(display.getChildCount() - 1));
        for (SurfaceHolder.Callback callback : surface.getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getFakeSurfaceHolder());
        }
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        TextView playTime = player.findViewById(R.id.play_time);
        waitFor(() -> playTime.getText().toString().startsWith("00:00:0") && seekBar.getProgress() >= 2);
        assertEquals("00:01:00", ((TextView) player.findViewById(R.id.play_end_time)).getText().toString());

        // pause: the time stops
        player.findViewById(R.id.play).performClick();
        AppHost.settle(300);
        String paused = playTime.getText().toString();
        AppHost.settle(500);
        assertEquals(paused, playTime.getText().toString());

        // seek to the middle by dragging the bar: playing resumes from there
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> playTime.getText().toString().compareTo("00:00:31") >= 0);
        assertTrue(seekBar.getProgress() >= 50);
    }

    @Test
    public void cloudFilesAreListedByDateAndTheSelectedOneIsDeleted() throws Exception {
        String older = "/webCam/" + SN + "/" + DAY1 + ".jpg";
        String newer = "/webCam/" + SN + "/" + (DAY1 + DAY) + ".jpg";
        cloudStore().put(older, png());
        dfs.put(newer, png());
        ListView list = openCloudTab(openMemoryScreen(SN));
        waitFor(() -> rows(list) == 2);
        Adapter groups = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(date(DAY1 + DAY), ((StorageBean) groups.getItem(0)).getDate());
        assertEquals(date(DAY1), ((StorageBean) groups.getItem(1)).getDate());

        Activity memory = (Activity) list.getContext();
        memory.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(100);
        cell(list, 0, 0).findViewById(R.id.iv_select_img).performClick();
        TextView delete = ((ViewGroup) list.getParent()).findViewById(R.id.btn_delete_files);
        assertEquals(memory.getString(R.string.delete_button_text) + "(1)", delete.getText().toString());
        // all selected, then the list pulled again: deselecting the older file leaves one selected
        memory.findViewById(R.id.topdefault_lefttext).performClick();
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 1000, 0));
        AppHost.settle(3000);
        cell(list, 1, 0).findViewById(R.id.iv_select_img).performClick();
        assertEquals(memory.getString(R.string.delete_button_text) + "(1)", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(() -> dfs.get(newer) == null && files(groups) == 1);
        assertNotNull(dfs.get(older));
    }

    @Test
    public void storageFolderAndSpaceReminderAreChosen() throws Exception {
        assertTrue(new File(phone, "Movies").mkdirs());
        bridgeOfCameraPage().openActivity("{\"target\":\"STORAGESETTING\",\"params\":{\"sn\":\"" + SN + "\"}}",
                "f", "ok");
        Intent intent = AppHost.nextScreen();
        assertEquals(ChooseLocalPathActivity.class.getName(), intent.getComponent().getClassName());
        Activity choose = AppHost.launch(intent);
        AppHost.settle(100);

        // browse the phone's storage, pick "Movies" and confirm
        choose.findViewById(R.id.ll_phone_memory).performClick();
        ListView folders = choose.findViewById(R.id.lv_local_storage);
        waitFor(() -> folders.getChildCount() == 2);
        // sorted by name: "linkhome" (the camera files' default root), then "Movies"
        assertEquals("Movies", ((CameraFileBean) folders.getAdapter().getItem(1)).getFileName());
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        AppHost.settle(200);
        choose.findViewById(R.id.btn_choose_confirm).performClick();
        AppHost.settle(200);
        assertEquals(new File(phone, "Movies/linkhome/camera/" + SN).getPath(), storagePath());
        assertTrue(((TextView) choose.findViewById(R.id.tv_video_save_path)).getText().toString()
                .contains("Movies/linkhome/camera/" + SN));

        // a preset reminder size, then a size of one's own
        RadioGroup presets = choose.findViewById(R.id.set_phone_memory_group);
        presets.getChildAt(2).performClick();
        assertEquals(1024L * 1024 * 1024, PreferenceUtils.getLong2("securitySize"));
        choose.findViewById(R.id.ll_set_rest_store).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("500");
        dialog.findViewById(R.id.positive_btn).performClick();
        assertEquals(500L * 1024 * 1024, PreferenceUtils.getLong2("securitySize"));
        assertTrue(((TextView) choose.findViewById(R.id.tv_rest_store)).getText().toString().startsWith("500"));
    }
}
