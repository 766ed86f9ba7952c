/*
 * Sound picker that shows the title list passed in by the caller and maps list position p to
 * ringtone p-1 of its own notification RingtoneManager, with position 0 meaning no sound. Tapping
 * a new entry stops the previous preview, records the entry's URI and title, and plays it. Save
 * returns them as "uri" and "soundName" extras with RESULT_OK, or just finishes if nothing was
 * tapped. Positions only line up with ringtones when the caller's list was built in the same order
 * with the "no sound" entry first.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.adapter.SoundSettingAdapter;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.util.ArrayList;

/**
 * Title:MessageSoundSettingActivity
 * Describe:提示音设置界面
 */
public class MessageSoundSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MessageSoundSettingActivity.class.getName();
    private Cursor ringtoneCursor;
    private RingtoneManager ringtoneManager;
    /**
     * -2 means nothing tapped yet, -1 means "no sound" chosen, and 0 or more is a ringtone index.
     */
    private int selectedIndex;
    /**
     * Starts as the caller's "name" extra, so it can be null until an entry is tapped.
     */
    private String soundName;
    private String soundUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        ringtoneManager = new RingtoneManager(BaseApplication.getInstance());
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // Opened here and closed in onDestroy.
        ringtoneCursor = ringtoneManager.getCursor();
        // -2 rather than -1 so a first tap on position 0 counts as a change: -1 + 1 would equal 0
        // and the tap would be ignored.
        selectedIndex = -2;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview before the cursor is closed.
        stopPlaying();

        if (ringtoneCursor != null) {
            ringtoneCursor.close();
        }
    }

    private void initViews() {
        View viewById = findViewById(R.id.top_msg_sound_setting);
        int statusBarHeight1 = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        viewById.setPadding(viewById.getPaddingLeft(), statusBarHeight1, viewById.getPaddingRight(), viewById.getPaddingBottom());
        ((TextView) viewById.findViewById(R.id.topdefault_centertitle)).setText(R.string.sound_check);
        viewById.findViewById(R.id.topdefault_leftbutton).setOnClickListener(this);

        findViewById(R.id.btn_sound_save).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.lv_msg_sound_setting);

        final SoundSettingAdapter adapter = new SoundSettingAdapter();

        Intent intent = getIntent();
        // Without an intent the list gets no adapter and no click listener.
        if (intent != null) {
            ArrayList<String> mList = intent.getStringArrayListExtra("list");
            soundName = intent.getStringExtra("name");

            adapter.setItems(mList);
            adapter.setSelectedValue(soundName);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "no sound" entry, ringtone indexes are shifted by one.
                    if (position != selectedIndex + 1) {
                        // Must run before selectedIndex is updated, since stopPlaying uses the old
                        // index.
                        stopPlaying();
                        adapter.setSelectedValue(adapter.getItem(position));
                        selectedIndex = position - 1;
                        if (position == 0) {
                            // Empty strings mark the "no sound" choice in the result.
                            soundUri = "";
                            soundName = "";
                        } else {
                            Ringtone mRingtone = ringtoneManager.getRingtone(position - 1);
                            Uri ringtoneUri = ringtoneManager.getRingtoneUri(position - 1);
                            if (ringtoneUri != null) {
                                soundUri = ringtoneUri.toString();
                            } else {
                                soundUri = "";
                                SecureLog.error(TAG, "ringtoneUri is null");
                            }
                            // If the ringtone is null, soundName keeps its previous value and
                            // nothing plays.
                            if (mRingtone != null) {
                                soundName = mRingtone.getTitle(BaseApplication.getInstance());
                                mRingtone.play();
                            }
                        }
                    }
                }
            });
        }
    }

    private void stopPlaying() {
        // Indexes -1 and -2 have no ringtone to stop.
        if (selectedIndex >= 0) {
            Ringtone mRingtone = ringtoneManager.getRingtone(selectedIndex);
            if (mRingtone != null && mRingtone.isPlaying()) {
                mRingtone.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound_save: {
                if (selectedIndex == -2) {
                    // Nothing picked yet, so the caller keeps its previous choice.
                    finish();
                    break;
                }
                Intent intent = new Intent();
                // The result URI is never null; soundName may be null if nothing was passed in.
                intent.putExtra("uri", soundUri == null ? "" : soundUri);
                intent.putExtra("soundName", soundName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            // Leaves without setting a result, so the caller keeps its values.
            case R.id.topdefault_leftbutton: {
                finish();
                break;
            }
            default:
                break;
        }
    }
}
