/*
 * Drives three activities directly through Robolectric, each built with the intent extras it
 * reads, and checks what they do from outside. The tests cover the user-info editor's prefilled
 * text, its refusal of special characters and the result it returns; the order in which the
 * feedback screen validates its fields; and the picture screen closing on a touch. Each test
 * builds its own activity and reads toasts, finishing state and result codes through Robolectric
 * shadows, so no test depends on another.
 */
package com.fenvato.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.setting.feedback.FeedbackActivity;
import com.fenvato.smarthome.module.setting.feedback.PictureDisplayActivity;
import com.fenvato.smarthome.module.setting.userinfo.EditUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing opens, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Test
    public void editUserInfoReturnsRemarkAndRefusesSpecialCharacters() {
        // These two extras are what the editor reads at start. The test expects the same
        // "remarkName" key back in the result intent once a valid name is saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra("flag_from", "myfamily_username").putExtra("remarkName", "Dad");
        Activity edit = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        EditText input = edit.findViewById(R.id.text_editinfo);
        assertEquals("Dad", input.getText().toString());
        input.setText("Dad<>");
        edit.findViewById(R.id.btn_editinfo).performClick();
        // The pause gives the refused save time to post its toast before it is read. The screen
        // must still be open, with the illegal-character tip as the latest toast.
        AppHost.settle(100);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.contains_illegal_characters_tip), ShadowToast.getTextOfLatestToast());
        input.setText("Father");
        edit.findViewById(R.id.btn_editinfo).performClick();
        // A plain name finishes the screen at once with RESULT_OK, so no pause is needed before
        // its result code and intent are read.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Father", shadowOf(edit).getResultIntent().getStringExtra("remarkName"));
    }

    @Test
    public void feedbackScreenChecksPhoneThenText() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AppHost.settle(200);
        // Both fields are empty on this first save. The phone complaint must come first, which
        // pins down the order of the two checks.
        feedback.findViewById(R.id.btn_save).performClick();
        AppHost.settle(100);
        assertEquals(feedback.getString(R.string.error_phonenumber_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000034");
        // With a phone number filled in, the same save gets past the phone check and stops at the
        // empty-feedback check.
        feedback.findViewById(R.id.btn_save).performClick();
        AppHost.settle(100);
        assertEquals(feedback.getString(R.string.error_feedback_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureDisplayClosesOnTouch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDisplayActivity.class)
                .putExtra("filePath", "file:///android_asset/none.png");
        Activity display = Robolectric.buildActivity(PictureDisplayActivity.class, intent).setup().get();
        // A single ACTION_DOWN at (10, 10), with no matching ACTION_UP, is already enough to
        // finish the screen.
        display.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(display.isFinishing());
    }
}
