/*
 * Settings screen that turns message notifications on or off and picks a notification sound, both
 * kept in preferences under keys made of the stored familyID and accountID values plus a suffix.
 * On create, a background task lists the notification ringtones as titles, with a "no sound" entry
 * first, and finds the ringtone whose URI matches the saved one. It then posts message 0, and
 * onMessage restores the switch and the sound label. The sound row opens
 * MessageSoundSettingActivity with that title list, and its result replaces soundUri and
 * soundName. Save posts message 1, which writes the switch state (and the sound when on) and
 * finishes.
 */
package com.fenvato.smarthome.module.message;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.MessageCategoryAdapter2;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.views.SlipSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:MessageNotifySettingActivity
 * Describe:消息提示设置界面
 */
public class MessageNotifySettingActivity extends BaseActivity implements View.OnClickListener, WeakHandler.MessageReceiver {

    private static final String TAG = MessageNotifySettingActivity.class.getName();
    /**
     * Carries what 0 after ringtones load and what 1 after save; both are handled in onMessage.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;
    private View blockView;
    private SlipSwitchView switchView;
    private TextView soundNameView;
    private String soundName;
    private MessageCategoryAdapter2 adapter;
    /**
     * Assigned in the background task of loadRingtones and closed in onDestroy.
     */
    private Cursor ringtoneCursor;
    private RingtoneManager ringtoneManager;
    /**
     * Index 0 holds the "no sound" label and index i+1 holds ringtone i, which is the position
     * shift the sound picker expects.
     */
    private List<String> soundTitles;
    /**
     * Stays null when no ringtone URI matches the saved preference.
     */
    private String soundUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_setting);
        handler = new WeakHandler<>(this);
        ringtoneManager = new RingtoneManager(BaseApplication.getInstance());
        initViews();
        // Runs after initViews because message 0 writes into switchView, blockView and
        // soundNameView.
        loadRingtones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is only set inside the background task, so it can still be null here.
        if (ringtoneCursor != null) {
            ringtoneCursor.close();
        }
    }

    private void loadRingtones() {
        // Dismissed in onMessage when message 0 arrives.
        showLoadingDialog(getString(R.string.loading),false);
        soundTitles = new ArrayList<>();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                ringtoneCursor = ringtoneManager.getCursor();
                // Key is the concatenation of the stored familyID, accountID and "sound"; familyID
                // f1 and accountID a2 give the key f1a2sound.
                String key = PreferenceUtils.getString2(PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID") + "sound");
                SecureLog.debug(TAG, "<initData> sound = " + key);
                // With count 3 the loop runs i = -1..2 and adds 4 titles.
                int count = ringtoneCursor.getCount();
                // Index -1 stands for the "no sound" entry.
                for (int i = -1; i < count; i++) {
                    if (i == -1) {
                        soundTitles.add(getResources().getString(R.string.msg_no_sound));
                    } else {
                        Ringtone mRingtone = ringtoneManager.getRingtone(i);
                        String title = mRingtone.getTitle(BaseApplication.getInstance());
                        soundTitles.add(title);

                        Uri ringtoneUri = ringtoneManager.getRingtoneUri(i);
                        // Matched by string form; if no URI matches, soundName stays null and the
                        // label later shows "no sound".
                        if (ringtoneUri != null && ringtoneUri.toString().equals(key)) {
                            soundName = title;
                            soundUri = ringtoneUri.toString();
                            SecureLog.debug(TAG, "soundName = " + soundName + ", ringtoneUri = " + soundUri);
                        }
                    }
                }
                // Posted only after every title is added, so the UI is updated once with the final
                // match.
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void initViews() {
        View viewById = findViewById(R.id.top_msg_notify_setting);
        int statusBarHeight1 = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Top padding becomes the status bar height; the other paddings are kept.
        viewById.setPadding(  viewById.getPaddingLeft(),statusBarHeight1, viewById.getPaddingRight(),viewById.getPaddingBottom());
        ((TextView) viewById.findViewById(R.id.topdefault_centertitle)).setText(R.string.msg_notify_setting);
        viewById.findViewById(R.id.topdefault_leftbutton).setOnClickListener(this);
        TextView righttext =(TextView) viewById.findViewById(R.id.topdefault_righttext);
        righttext.setText(R.string.save);
        righttext.setVisibility(View.VISIBLE);
        righttext.setOnClickListener(this);

        viewById = findViewById(R.id.ll_msg_notify_sound_setting);
        viewById.setOnClickListener(this);

        soundNameView = (TextView) findViewById(R.id.tv_msg_notify_sound);
        soundNameView.setText(R.string.msg_no_sound);
        blockView = findViewById(R.id.ll_msg_notify_block);
        switchView = (SlipSwitchView) findViewById(R.id.ssv_msg_notify_setting);
        // Starts on with the block visible until message 0 applies the saved state.
        switchView.setChecked(true);
        switchView.setOnChangedListener(new SlipSwitchView.OnChangedListener() {
            @Override
            public void onChanged(SlipSwitchView view, boolean checked) {
                if (checked) {
                    blockView.setVisibility(View.VISIBLE);
                } else {
                    blockView.setVisibility(View.GONE);
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_msg_notify_setting);
        adapter = new MessageCategoryAdapter2();
        listView.setAdapter(adapter);
    }

    private void saveSettings() {
        showLoadingDialog(getString(R.string.loading),false);
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The task itself writes nothing; the preferences are written in onMessage when
                // message 1 is handled.
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        // Both messages follow a loading dialog, so it is dismissed before either case.
        dismissLoadingDialog();
        switch (msg.what) {
            case 0: {
                // isClose defaults to false, so with nothing saved the switch shows on.
                boolean isClose = PreferenceUtils.getBoolean2(PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID") + "isClose", false);
                switchView.setChecked(!isClose);
                blockView.setVisibility(isClose ? View.GONE : View.VISIBLE);
                if (CommonUtils2.isBlank(soundName)) {
                    soundNameView.setText(R.string.msg_no_sound);
                } else {
                    soundNameView.setText(soundName);
                }
                break;
            }

            case 1: {
                // Stored inverted: isClose is true when the switch is off.
                PreferenceUtils.putBoolean2(PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID") + "isClose", !switchView.isChecked());
                // When the switch is off the sound key is left as it was.
                if (switchView.isChecked()) {
                    PreferenceUtils.putString2(PreferenceUtils.getString2("familyID") + PreferenceUtils.getString2("accountID") + "sound", soundUri);
                }
                finish();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves soundUri and soundName unchanged.
        if (RESULT_OK == resultCode && data != null) {
            soundUri = data.getStringExtra("uri");
            soundName = data.getStringExtra("soundName");
            if (!CommonUtils2.isBlank(soundName)) {
                soundNameView.setText(soundName);
            } else {
                soundNameView.setText(R.string.msg_no_sound);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.ll_msg_notify_sound_setting: // 提示音
                Intent intent = new Intent(MessageNotifySettingActivity.this, MessageSoundSettingActivity.class);
                // Lets the picker preselect the current sound by its title.
                intent.putExtra("name", soundName);
                // The cast holds because loadRingtones creates soundTitles as an ArrayList.
                intent.putStringArrayListExtra("list", (ArrayList<String>) soundTitles);
                // onActivityResult does not check this request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.topdefault_righttext:
                saveSettings();
                break;
            default:
                break;
        }
    }
}
