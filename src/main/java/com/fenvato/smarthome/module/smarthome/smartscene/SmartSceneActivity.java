/*
 * Screen for creating, viewing, editing, enabling, running and deleting one smart scene, which is
 * built from start conditions, execute actions and message types. onCreate reads an optional
 * NewSceneInfo from the intent. Without one, the screen edits a new scene; with one,
 * initSceneState loads the stored lists, fills device details and sets up either the run button or
 * the enable switch. Unless the screen was opened from a message, onCreate then calls
 * enterEditMode, so existing scenes open editable too. The condition, action and icon pickers
 * answer through onActivityResult under request codes 1600, 1601 and 1602. saveScene validates the
 * form and calls createScene or modifyScene, whose service callbacks hand the scene back through
 * setResult and finish.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PeriodTime;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.NoticeConditionAdapter;
import com.fenvato.smarthome.common.adapter.SmartSceneActionAdapter;
import com.fenvato.smarthome.common.adapter.SmartSceneConditionAdapter;
import com.fenvato.smarthome.common.entity.ConfigOption;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.RoomInfo;
import com.fenvato.smarthome.common.entity.SmartDeviceInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.event.SceneExecutedEvent;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog.Builder;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSceneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Callback the condition and action adapters call with a row index when the user removes that
     * row. The handlers in onCreate put a placeholder back when a list becomes empty.
     */
    public interface OnRemoveListener {
        public void onRemove(int position);
    }

    private TextView titleText;
    private ListView noticeActionList;
    private ProgressBar progressBar;
    private TextView rightText;
    private TextView noticeTitle;
    private SmartSceneActionAdapter actionAdapter = null;
    private SmartSceneConditionAdapter conditionAdapter = null;
    private ImageView moreButton;
    private ImageView clickButton;
    private ImageView switchImage;
    /**
     * True while the name, lists and icon may be changed. It is set for new scenes, in
     * enterEditMode and by the popup's edit button, and the item-click and message-list handlers
     * check it.
     */
    private boolean editMode = false;
    /**
     * Set after the enable switch is toggled or a delete returns. When it is set, showSaveDialog
     * only posts the current scene as the result and does not ask to save.
     */
    private boolean dirty = false;
    private boolean isNewScene = true;
    /**
     * True for a default scene. It is package-private because SmartSceneActivity$5 reads it.
     * Default scenes cannot change their name, icon or conditions, and the popup hides their
     * delete button.
     */
    boolean isDefault = false;
    private boolean fromHome = false;
    /**
     * Scene being shown or edited, or null for a new scene. The switch, the run button, the delete
     * dialog and saveScene all act on this object, and SmartSceneActivity$5 reads it directly.
     */
    NewSceneInfo sceneInfo = null;
    private EditText sceneNameEdit;
    private ImageView sceneIcon;

    /**
     * Backing lists of the action and condition adapters. The adapters hold these exact lists, so
     * every change made here must be followed by notifyDataSetChanged, and the lists are refilled
     * in place rather than replaced.
     */
    private List<SmartSceneEvent> actionEvents = new ArrayList<SmartSceneEvent>();
    private List<SmartSceneEvent> conditionEvents = new ArrayList<SmartSceneEvent>();
    private List<SmartSceneEvent> pendingEvents = new ArrayList<SmartSceneEvent>();
    private List<SmartSceneEvent> backupEvents = new ArrayList<SmartSceneEvent>();

    /**
     * Set whenever the user changes the conditions, the actions or the icon. Together with
     * isMessageTypeChanged it decides whether back asks to save.
     */
    private volatile boolean modified = false;
    /**
     * Number put into the default name of a new scene: the caller's sceneNum extra plus one, or 1
     * when that extra is missing.
     */
    private int nextSceneNum = 1;
    private RelativeLayout rl_scene_name;
    private ImageView conditionAddImage;
    private ImageView actionAddImage;
    /**
     * Condition tab passed to the condition picker as sceneTypeIndex. initSceneState sets 0 for a
     * single MANUL condition, 1 for CRON and 2 otherwise, and a picker result can change it. The
     * switch handler treats 1 as a timed scene.
     */
    private int selectedTab = 2;

    private boolean fromMessage;
    /**
     * Placeholder rows shown while a list is empty. saveScene finds them with contains and treats
     * a list that still holds one as not filled in.
     */
    private SmartSceneEvent emptyAction = null;
    private SmartSceneEvent emptyCondition = null;

    private ImageView nameArrow;
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Static copy of the cached device list. It is set in onCreate and cleared in onDestroy, and
     * other classes read it through getCachedDeviceList while this screen exists.
     */
    private static String cachedDeviceList = null;
    private Drawable clearDrawable;

    /**
     * Resource id of the chosen scene icon. A value of 0 means no icon, which saveScene refuses.
     */
    private int iconRes = 0;

    private static final String ICON_PREFS = "scene_icon";
    private SharedPreferences iconPrefs;
    private String sceneIconKey;
    PopupWindow nameSuggestPopup;
    private List<SmartSceneEvent> newSceneEvents;
    private Context context;
    /**
     * Period values sent unchanged with every create and modify request; nothing in this class
     * assigns them again.
     */
    private String startTime = "00:00";
    private String stopTime = "00:00";
    private String weekDays = "0,1,2,3,4,5,6";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_smart_scene);
        // The scene and the from-message flag are read from the 'param' bundle, while sceneNum and
        // from_home are top-level extras.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("param");
            if (bundle != null) {
                sceneInfo = bundle.getParcelable("newSceneInfo");
                fromMessage = bundle.getBoolean("isFromMessage", false);
            }
            if (intent.hasExtra("sceneNum")) {
                // For example, a caller passing sceneNum 3 makes the default name of the new scene
                // use 4.
                nextSceneNum = intent.getIntExtra("sceneNum", 1) + 1;
            }

            if (intent.hasExtra("from_home")) {
                fromHome = intent.getBooleanExtra("from_home", false);
            }
        }

        // Keeps the cached device list for getCachedDeviceList. initSceneState reads the same
        // preference again to build room info.
        cachedDeviceList = PreferenceUtils.getString2("smart_cache_device_list");

        // No scene in the extras means a new scene. It is editable from the start and has the home
        // icon preselected, so iconRes is not 0 on this path. An existing scene takes its stored
        // icon, which may be 0.
        if (sceneInfo == null) {
            // it's a new scene
            editMode = true;
            isNewScene = true;
            isDefault = false;
            iconRes = R.drawable.scene_home_selector;
        } else {
            editMode = false;
            isNewScene = false;
            isDefault = sceneInfo == null ? false : sceneInfo.isDefaultOrNot();
            iconRes = sceneInfo.getSceneIcon();
        }
        // initPopup reads sceneInfo and isDefault to decide whether to hide the delete button, so
        // it must run after both are set.
        initPopup();
        iconPrefs = getSharedPreferences(ICON_PREFS, Activity.MODE_PRIVATE);

        View titleView = findViewById(R.id.create_smart_include);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());

        // Pads the top of the title bar by the status bar height, so the title content starts
        // below the status bar.
        titleView.setPadding(titleView.getPaddingLeft(), statusBarHeight, titleView.getPaddingRight(), titleView.getPaddingBottom());

        progressBar = (ProgressBar) titleView.findViewById(R.id.top_progressBar);

        ImageView backButton = (ImageView) titleView.findViewById(R.id.topdefault_leftbutton);
        titleText = (TextView) titleView.findViewById(R.id.topdefault_centertitle);
        noticeTitle = (TextView) findViewById(R.id.notice_title);

        if (isNewScene) {
            titleText.setText(R.string.add_scene);
        } else {
            titleText.setText(R.string.editSmartScene);
        }

        rightText = (TextView) titleView.findViewById(R.id.topdefault_righttext);
        rightText.setText(R.string.save);
        // Save starts hidden; initSceneState and the edit paths make it visible.
        rightText.setVisibility(View.INVISIBLE);

        moreButton = (ImageView) titleView.findViewById(R.id.topdefault_rightbutton);
        moreButton.setImageResource(R.mipmap.home_scene_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

        clickButton = (ImageView) findViewById(R.id.click_but);
        switchImage = (ImageView) findViewById(R.id.tv_on_off);

        rl_scene_name = (RelativeLayout) findViewById(R.id.rl_scene_name);

        clearDrawable = getResources().getDrawable(R.mipmap.edit_clear_bg);

        sceneNameEdit = (EditText) findViewById(R.id.edit_scene_name);

        String name = sceneNameEdit.getText().toString();

        // The layout supplies the default name. Every '1' in it is replaced by nextSceneNum, so
        // with nextSceneNum 4 a text "A1" becomes "A4".
        if (!CommonUtils2.isBlank(name) && name.contains("1")) {
            name = name.replace("1", "" + nextSceneNum);
        }

        sceneNameEdit.setText(name);
        sceneNameEdit.setSelection(name.length());

        // The watcher is added after the initial text is set, so it does not see that change. The
        // clear icon is therefore attached by hand on the next line.
        sceneNameEdit.addTextChangedListener(sceneNameWatcher);
        sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);

        sceneNameEdit.setOnTouchListener(clearTouchListener);

        View icon = findViewById(R.id.rl_scene_icon);
        icon.setOnClickListener(this);

        sceneIcon = (ImageView) findViewById(R.id.iv_scene_icon);
        // When an existing scene has icon 0, the layout's own image stays.
        if (iconRes != 0) {
            sceneIcon.setImageResource(iconRes);
        }

        nameArrow = (ImageView) findViewById(R.id.scene_name_arrow_img);
        nameArrow.setOnClickListener(this);

        // A new scene starts with one placeholder row in each list, so both lists show an empty
        // entry instead of nothing.
        if (isNewScene) {
            emptyAction = new SmartSceneEvent();
            emptyCondition = new SmartSceneEvent();
            actionEvents.add(emptyAction);
            conditionEvents.add(emptyCondition);
        }

        // init conditions
        conditionAdapter = new SmartSceneConditionAdapter(this, conditionEvents, new OnRemoveListener() {
            @Override
            public void onRemove(int index) {
                // Indexes that are no longer valid are ignored. If the removal empties the list,
                // the placeholder is put back and the add button shown again, so conditionEvents
                // does not stay empty.
                if (conditionEvents.size() > index) {
                    modified = true;
                    conditionEvents.remove(index);
                    if (conditionEvents.isEmpty()) {
                        if (emptyCondition == null) {
                            emptyCondition = new SmartSceneEvent();
                        }

                        conditionEvents.add(emptyCondition);
                        conditionAddImage.setVisibility(View.VISIBLE);
                    }
                    conditionAdapter.notifyDataSetChanged();
                }
            }
        });
        // Delete buttons follow editMode here. enterEditMode and the popup's edit button later
        // turn them off for default scenes.
        conditionAdapter.setShowDeleteButton(editMode);
        conditionAdapter.setShowDefaultCondition(isDefault);
        ListView conditionList = (ListView) findViewById(R.id.operate_condition_list);
        conditionList.setAdapter(conditionAdapter);
        conditionList.setOnItemClickListener(this);

        actionAdapter = new SmartSceneActionAdapter(this, actionEvents, new OnRemoveListener() {
            @Override
            public void onRemove(int index) {
                // Works like the condition handler: an invalid index is ignored and an emptied
                // list gets the placeholder back, but the add button's visibility is not touched.
                if (actionEvents.size() > index) {
                    modified = true;
                    actionEvents.remove(index);
                    if (actionEvents.isEmpty()) {
                        if (emptyAction == null) {
                            emptyAction = new SmartSceneEvent();
                        }
                        actionEvents.add(emptyAction);
                    }
                    actionAdapter.notifyDataSetChanged();
                }

            }
        });
        // Per-action execution results are shown only when the screen was opened from a message.
        actionAdapter.setShowExecuteResult(fromMessage);

        ListView actionList = (ListView) findViewById(R.id.operate_action_list);
        actionList.setAdapter(actionAdapter);
        actionList.setOnItemClickListener(this);

        // noticeActionList must be found before updateMessageList runs. That method sets the
        // list's adapter and returns the entry count, and a count of 0 hides the notice title.
        noticeActionList = (ListView) findViewById(R.id.notice_action_list);

        // init message type

        if (0 == updateMessageList()) {
            noticeTitle.setVisibility(View.GONE);
        } else {
            noticeTitle.setVisibility(View.VISIBLE);
        }

        // The add buttons are looked up before initSceneState and enterEditMode, which both change
        // their visibility. The remove handlers above only touch conditionAddImage later, when a
        // row is removed.
        conditionAddImage = (ImageView) findViewById(R.id.condition_add_img);
        actionAddImage = (ImageView) findViewById(R.id.action_add_img);
        conditionAddImage.setOnClickListener(this);
        actionAddImage.setOnClickListener(this);

        // Loads the stored scene into the lists, or sets the new-scene labels and buttons.
        initSceneState();

        // A screen opened from a message stays read-only: the icon row, switch, run button, notice
        // list and more menu are hidden and the two headings get plain labels.
        if (fromMessage) {
            icon.setVisibility(View.GONE);
            switchImage.setVisibility(View.GONE);
            clickButton.setVisibility(View.GONE);
            noticeActionList.setVisibility(View.GONE);
            noticeTitle.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text1step)).setText(R.string._condition);
            ((TextView) findViewById(R.id.execute_oper_title)).setText(R.string._action);
        } else {
            enterEditMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled; a cancelled picker leaves the screen unchanged.
        if (Activity.RESULT_OK != resultCode) {
            SecureLog.debug(TAG, "onActivityResult resultCode= " + resultCode);
            return;
        }

        if (data == null) {
            SecureLog.debug(TAG, "onActivityResult data is null");
            return;
        }

        Bundle result = data.getBundleExtra("result");

        // The icon picker (1602) returns its id as a plain extra without a 'result' bundle, so it
        // is handled in this branch. The default id is the home icon, and modified is set only
        // when the id actually changes.
        if (result == null) {
            if (1602 == requestCode) {
                int resId = data.getIntExtra("icon_res_id", R.drawable.scene_home_selector);
                if (iconRes != resId) {
                    modified = true;
                    iconRes = resId;
                }

                sceneIcon.setImageResource(resId);

                if (sceneInfo != null) {
                    sceneInfo.setSceneIcon(resId);
                }
            }
            SecureLog.debug(TAG, "onActivityResult bundle is null");
            return;
        }

        // Condition picker result. buildConditions first gives each returned event a
        // SceneCondition, so the type check below can read it. A non-empty list then replaces
        // conditionEvents completely; an empty or missing list is ignored.
        if (1600 == requestCode) {

            List<SmartSceneEvent> startTriggerList = result.getParcelableArrayList("list");

            if (startTriggerList != null && !startTriggerList.isEmpty()) {
                // The picker's chosen tab is kept for the next time the picker is opened.
                selectedTab = result.getInt("tab_select", 2);
                buildConditions(startTriggerList);

                conditionEvents.clear();
                conditionEvents.addAll(startTriggerList);
                conditionAdapter.notifyDataSetChanged();

                modified = true;
                // Any first condition that is not TRIGGER hides the add button, so only
                // device-trigger scenes can gain more conditions here.
                if (SceneCondition.SceneConditionType.TRIGGER != conditionEvents.get(0).getSceneCondition().getType()) {
                    conditionAddImage.setVisibility(View.GONE);
                }
            } else {
                SecureLog.debug("onActivityResult--246", "startCondition is  null.");
            }

        } else if (1601 == requestCode) {
            // Action picker result. The returned actions are appended after buildActions fills
            // their SceneAction. Before that, removeDuplicateActions drops existing entries for
            // the same device and action, so the returned entry takes their place. modified is set
            // even when the list comes back empty.
            modified = true;
            List<SmartSceneEvent> actionList = result.getParcelableArrayList("list");
            if (actionList != null && !actionList.isEmpty()) {
                buildActions(actionList);
                removeDuplicateActions(actionList);
                actionEvents.addAll(actionList);
                actionAdapter.setShowArrow(true);
                actionAdapter.notifyDataSetChanged();
            }
            // Once a real action exists, a leading entry without a device SN, such as the
            // placeholder, is removed. For example, [placeholder, lamp] becomes [lamp].
            if (actionEvents.size() > 1 && CommonUtils2.isBlank(actionEvents.get(0).getDeviceSN())) {
                actionEvents.remove(0);
            }
        }

    }

    /**
     * Switches the screen to editing. Save replaces the more button, the run button and switch are
     * hidden, and the add buttons, delete buttons, message list and action arrows are shown. For
     * default scenes the name becomes read-only, the suggestion arrow is hidden and conditions
     * cannot be added or removed. The popup's edit button repeats most of these steps.
     */
    private void enterEditMode() {
        editMode = true;
        moreButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rl_scene_name.setVisibility(View.VISIBLE);
        clickButton.setVisibility(View.GONE);
        switchImage.setVisibility(View.GONE);

        actionAddImage.setVisibility(View.VISIBLE);
        if (1 == conditionEvents.size()) {
            conditionAddImage.setVisibility(View.VISIBLE);
        } else {
            conditionAddImage.setVisibility(View.VISIBLE);
        }

        if (isDefault) {
            conditionAddImage.setVisibility(View.GONE);
            conditionAdapter.setShowDeleteButton(false);

            // Removing the touch listener and focus makes the name read-only. The clear icon is
            // removed so it no longer suggests the name can be cleared.
            sceneNameEdit.setOnTouchListener(null);
            sceneNameEdit.setFocusableInTouchMode(false);
            sceneNameEdit.setFocusable(false);
            sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nameArrow.setVisibility(View.GONE);
        } else {
            conditionAdapter.setShowDeleteButton(editMode);
        }
        conditionAdapter.notifyDataSetChanged();

        noticeTitle.setVisibility(View.VISIBLE);
        // Rebuilding the message list now that editMode is true always lists the app message
        // entry, so it can be toggled.
        updateMessageList();

        // An existing scene with no actions gets a placeholder, so saveScene can tell that the
        // list is not filled in.
        if (actionEvents.isEmpty()) {
            emptyAction = new SmartSceneEvent();
            actionEvents.add(0, emptyAction);
        }

        actionAdapter.setShowArrow(editMode);
        actionAdapter.notifyDataSetChanged();

        findViewById(R.id.execute_oper_title).setVisibility(View.VISIBLE);
    }

    /**
     * Returns the device list cached in onCreate, or null before any instance was created and
     * after onDestroy.
     */
    public static String getCachedDeviceList() {
        return cachedDeviceList;
    }

    /**
     * Shows the clear icon only while the name has text. isClear remembers the last state, so the
     * drawable is changed only when the text goes from empty to non-empty or back.
     */
    public TextWatcher sceneNameWatcher = new TextWatcher() {
        private boolean isClear = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isClear) {

                    sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    isClear = true;
                }
            } else {
                if (isClear) {
                    sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
                    isClear = false;
                }
            }
        }
    };

    /**
     * Clears the name when a touch ends within 50 pixels of the right edge and the field has text.
     * With a width of 600, an x of 570 clears the field and an x of 540 does not. Only that touch
     * is consumed; every other touch goes on to the field.
     */
    public View.OnTouchListener clearTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean b = false;
            if (MotionEvent.ACTION_UP == event.getAction()) {

                if ((int) event.getX() > v.getWidth() - 50 &&
                        !TextUtils.isEmpty(sceneNameEdit.getText())) {
                    sceneNameEdit.setText("");
                    sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    // The field still receives the event so it updates its own state. The input
                    // type is set to TYPE_NULL only for that call, so the touch does not open the
                    // soft keyboard.
                    int inType = sceneNameEdit.getInputType(); // backup the input type
                    sceneNameEdit.setInputType(InputType.TYPE_NULL); // disable soft input
                    sceneNameEdit.onTouchEvent(event); // call native handler
                    sceneNameEdit.setInputType(inType); // restore input type

                    b = true;
                }
            }
            return b;
        }
    };

    /**
     * Drops the name suggestion popup below the name field, if one exists and is not already
     * showing.
     */
    private void showSuggestions() {
        if (nameSuggestPopup != null && !nameSuggestPopup.isShowing()) {
            nameSuggestPopup.showAsDropDown(sceneNameEdit);
        }
    }

    /**
     * Asks for confirmation before deleteScene. With no loaded scene there is nothing to delete,
     * so a failure toast is shown instead.
     */
    private void confirmDelete() {
        Builder builder = new Builder(context, false);
        builder.setMessage(R.string.con_del_secence);
        builder.setTitle(R.string.notice);
        builder.setNegativeButton(R.string.cloud_no, new DismissOnClickListener());
        builder.setPositiveButton(R.string.cloud_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (sceneInfo != null) {
                    deleteScene(sceneInfo);
                } else {
                    ToastUtils.getInstance().show(getString(R.string.error_failed));
                    return;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Compares the enabled message types in the list with those stored in the scene. A different
     * count is a change, and for counts other than 0 and 2 the first entries' ordinals are also
     * compared. For example, stored [MESSAGE] against an empty list gives true. A new scene always
     * reports no change.
     */
    private boolean isMessageTypeChanged() {

        List<MessageType> messageTypes = collectMessageTypes();

        if (sceneInfo != null) {
            List<MessageType> origin = sceneInfo.getMessageTypeList();

            if (messageTypes.size() != origin.size()) {
                return true;
            }

            if (messageTypes.size() != 2 && messageTypes.size() != 0) {
                if (messageTypes.get(0).ordinal() != origin.get(0).ordinal()) {
                    return true;
                }

            }

        }

        return false;
    }

    /**
     * Returns true only if it showed a dialog, so the caller finishes the activity otherwise. When
     * dirty is set, it only posts the current scene under editResult and returns false. Otherwise,
     * for a new scene or in edit mode, it asks whether to save: cancel finishes, and confirm runs
     * saveScene, which finishes only after a successful request.
     */
    private boolean showSaveDialog() {
        boolean showing = false;

        if (dirty) {
            Intent intent = new Intent();

            if (sceneInfo != null) {
                Bundle result = new Bundle();
                result.putParcelable("sceneList", sceneInfo);
                result.putString("newName", sceneInfo.getSceneName());
                intent.putExtra("editResult", result);
            }

            setResult(Activity.RESULT_OK, intent);
        } else {
            if (isNewScene || editMode) {
                Builder builder = new Builder(context, false);
                builder.setMessage(R.string.save_scren_tip);
                builder.setTitle(R.string.logo_alert);

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveScene();
                        dialog.dismiss();
                    }
                });

                builder.create().show();

                showing = true;
            }
        }

        return showing;
    }

    /**
     * Copies device name, icon, trigger meta, description, threshold and operator into each
     * condition, matched by device SN. All rooms' devices are first put into a map keyed by SN, so
     * a later device with the same SN replaces an earlier one. Conditions whose device is not
     * found or has no product meta stay unchanged. An empty or null room list does nothing.
     */
    private void fillDeviceInfo(List<RoomInfo> roomList) {
        if (roomList == null || roomList.isEmpty()) {
            return;
        }

        SecureLog.debug(TAG, "roomlist size:" + roomList.size());

        Map<String, SmartDeviceInfo> deviceMaps = new HashMap<>();

        for (RoomInfo room : roomList) {
            List<SmartDeviceInfo> deviceList = room.getDevices();
            if (deviceList == null || deviceList.isEmpty()) {
                continue;
            }

            for (SmartDeviceInfo device : deviceList) {
                deviceMaps.put(device.getDeviceSn(), device);
            }
        }

        for (SmartSceneEvent trigger : conditionEvents) {
            SmartDeviceInfo device = deviceMaps.get(trigger.getDeviceSN());
            if (device == null || device.getProductMeta() == null) {
                continue;
            }

            trigger.setDeviceName(device.getSmartHomeDevice().getName());
            if (!CommonUtils.isBlank(device.getProductMeta().getOnlineIconPath())) {
                // The online icon is used for an online device and the offline icon otherwise, but
                // only when an online icon path exists.
                trigger.setIconPath(device.getSmartHomeDevice().isOnline() ? device.getProductMeta().getOnlineIconPath() : device.getProductMeta().getOfflineIconPath());
            } else {
                SecureLog.debug(TAG, "startCondition device.getPlugin() is null");
            }

            SceneCondition sceneCondition = trigger.getSceneCondition();
            SceneConditionAlaram alaram = sceneCondition.getConditionAlaram();
            if (alaram != null) {
                String alarmName = alaram.getAlarmName();
                // The trigger meta is found by alarm name among the triggers supported by the
                // device's manufacturer and product. The first match sets the meta and uses its
                // title as the description.
                List<TriggerMeta> metas = SmartDeviceManager.getInstance().getSupportedTriggers(
                        device.getSmartHomeDevice().getManufacturer(), device.getSmartHomeDevice().getProductName());
                if (metas != null) {
                    for (TriggerMeta meta : metas) {
                        if (meta.getName().equals(alarmName)) {
                            trigger.setTriggerMeta(meta);
                            trigger.setDescription(meta.getTitle());
                            break;
                        }
                    }
                }

                ConditionAlarmParameter parameter = sceneCondition.getConditionAlaram().getConditionAlarmParameter();
                if (parameter != null) {
                    // Only FLOAT and INT parameters carry a threshold and operator; ENUM
                    // parameters have neither, as in buildConditions.
                    if (parameter.getValueType() == TriggerMeta.ValueType.FLOAT || parameter.getValueType() == TriggerMeta.ValueType.INT) {
                        trigger.setThreshold(parameter.getThreshold());
                        trigger.setOperator(parameter.getOperator());
                    }
                }

            }
        }
    }

    /**
     * Fills name, icon, action meta and description for one action, matching its SN
     * case-insensitively against every device in every room. There is no map, and the scan
     * continues after a match, so a later matching device overwrites values set by an earlier one.
     * The action needs a non-null SN and SceneAction.
     */
    private void fillActionDetails(List<RoomInfo> roomList, SmartSceneEvent action) {
        for (RoomInfo room : roomList) {
            List<SmartDeviceInfo> deviceList = room.getDevices();

            if (deviceList == null || deviceList.isEmpty()) {
                continue;
            }

            for (SmartDeviceInfo device : deviceList) {
                if (!action.getDeviceSN().equalsIgnoreCase(device.getSmartHomeDevice().getSn()) || device.getProductMeta() == null) {
                    continue;
                }

                action.setDeviceName(device.getSmartHomeDevice().getName());
                if (!CommonUtils.isBlank(device.getProductMeta().getOnlineIconPath())) {
                    action.setIconPath(device.getSmartHomeDevice().isOnline() ? device.getProductMeta().getOnlineIconPath() : device.getProductMeta().getOfflineIconPath());
                } else {
                    SecureLog.debug(TAG, "device icon is null");
                }

                List<ActionMeta> metas = SmartDeviceManager.getInstance().getSupportedActions(
                        device.getSmartHomeDevice().getManufacturer(), device.getSmartHomeDevice().getProductName());
                if (metas != null) {
                    for (ActionMeta meta : metas) {
                        if (meta.getName().equals(action.getSceneAction().getActionName())) {
                            action.setActionMeta(meta);
                            action.setDescription(meta.getTitle());
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Loads the scene's stored actions into actionEvents. Device details are filled for every
     * action whose SN is set and is not TIMER, when rooms are known. An event is added only once
     * and only if it has a description after this step, so an action whose meta was not found and
     * that stored no description is left out. With no stored actions outside edit mode, the
     * actions heading is hidden.
     */
    private void loadActionEvents(List<RoomInfo> roomList) {
        newSceneEvents = sceneInfo.getExecuteActionList();

        if (newSceneEvents != null && !newSceneEvents.isEmpty()) {
            actionEvents.clear();
            SecureLog.debug(TAG, "newSceneInfoList size:" + newSceneEvents.size());
            for (SmartSceneEvent event : newSceneEvents) {

                String snString = event.getDeviceSN();
                if (snString != null && !"TIMER".equals(snString)) {

                    if (roomList != null && !roomList.isEmpty()) {
                        fillActionDetails(roomList, event);
                    }
                }

                if (!actionEvents.contains(event) && event.getDescription() != null) {
                    actionEvents.add(event);
                }
            }
            actionAdapter.notifyDataSetChanged();
        } else if (!editMode) {
            findViewById(R.id.execute_oper_title).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the enabled entries of the notice list into MessageType values through
     * MessageType.createMessageType on each entry's description, such as "MESSAGE" from
     * createMessageItem. updateMessageList must have set the NoticeConditionAdapter first.
     */
    private List<MessageType> collectMessageTypes() {
        List<MessageType> typeList = new ArrayList<MessageType>();
        NoticeConditionAdapter adapter = (NoticeConditionAdapter) noticeActionList.getAdapter();
        int cnt = adapter.getCount();
        for (int i = 0; i < cnt; i++) {
            ConfigOption option = adapter.getEntity(i);
            if (option.isEnabled()) {
                MessageType type = MessageType.createMessageType(option.getDescription());
                typeList.add(type);
            }
        }
        return typeList;
    }

    /**
     * Rebuilds the notice list and returns its entry count. The app message entry is enabled for a
     * new scene or when the stored types include MESSAGE, and it is listed only while editing or
     * when enabled. For example, a viewed scene without MESSAGE gets an empty list and returns 0.
     * Taps toggle an entry only in edit mode.
     */
    private int updateMessageList() {

        final List<ConfigOption> messageTypeList = new ArrayList<ConfigOption>();
        boolean hasApp = true;

        if (sceneInfo != null) {
            List<MessageType> types = sceneInfo.getMessageTypeList();
            if (types != null) {
                hasApp = false;
                for (MessageType type : types) {
                    if (type == MessageType.MESSAGE) {
                        hasApp = true;
                    } else if (type == MessageType.SMS) {
                    } else if (type == MessageType.EMAIL) {
                    }
                }
            } else {
                hasApp = false;
            }
        }

        if (editMode || hasApp) {
            messageTypeList.add(createMessageItem(R.string.message_app, R.mipmap.home_msg, "MESSAGE", hasApp));
        }
        final NoticeConditionAdapter adapter = new NoticeConditionAdapter(this, messageTypeList);
        noticeActionList.setAdapter(adapter);
        noticeActionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    ConfigOption item = messageTypeList.get(position);
                    item.setEnabled(!item.isEnabled());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return messageTypeList.size();

    }

    /**
     * Validates the form and then creates or modifies the scene. The checks run in this order: a
     * non-blank name, no special characters, a real condition rather than the placeholder, actions
     * where they are needed, a name other than the default home or away names, and a chosen icon.
     * Each failed check shows a toast and stops.
     */
    private void saveScene() {
        String sceneName = sceneNameEdit.getText().toString();
        SecureLog.debug(TAG, "sceneName:" + sceneName);
        if (CommonUtils2.isBlank(sceneName)) {
            ToastUtils.getInstance().show(R.string.input_scene_name);
        } else if (InputValidator.containsSpecialChar(sceneName)) {
            ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
        } else if (conditionEvents == null || conditionEvents.isEmpty() || conditionEvents.contains(emptyCondition)) {
            ToastUtils.getInstance().show(R.string.select_touch_condition);
        } else {
            SecureLog.debug(TAG, "check action");
            String DeviceSN = conditionEvents.get(0).getDeviceSN();
            // Actions may be missing only for an existing, non-default scene whose first condition
            // has no device SN or is TIMER. A new scene, a default scene or any device-triggered
            // scene needs at least one real action.
            if (CommonUtils2.isBlank(DeviceSN) || "TIMER".equalsIgnoreCase(DeviceSN)) {
                if (sceneInfo == null || isDefault) {
                    if (actionEvents == null || actionEvents.isEmpty() || actionEvents.contains(emptyAction)) {
                        ToastUtils.getInstance().show(R.string.select_carry_action);
                        return;
                    }
                }
            } else {
                if (actionEvents == null || actionEvents.isEmpty() || actionEvents.contains(emptyAction)) {
                    ToastUtils.getInstance().show(R.string.select_carry_action);
                    return;
                }
            }

            // The default home and away names are reserved. A new scene named like the default
            // home scene gets the name-exists toast, while a loaded default scene may keep its own
            // name.
            if ((sceneInfo != null && isDefault) ||
                    (!getString(R.string.default_home_scene).equals(sceneName) &&
                            !getString(R.string.default_away_scene).equals(sceneName))) {
                if (iconRes == 0) {
                    ToastUtils.getInstance().show("请选择场景图标");
                    return;
                }

                // New scene: a NewSceneInfo is built from the current lists, enabled, given the
                // selected message types and icon, and sent through createScene.
                if (sceneInfo == null) {
                    SecureLog.debug(TAG, "AddScene newSceneInfo is null");

                    NewSceneInfo newSceneInfo = new NewSceneInfo(sceneName, conditionEvents, actionEvents);
                    newSceneInfo.setEnable(true);
                    newSceneInfo.setMessageTypeList(collectMessageTypes());

                    newSceneInfo.setSceneIcon(iconRes);

                    newSceneInfo.getExecuteActionList().iterator();

                    createScene(newSceneInfo);
                } else {
                    // An existing scene whose first condition has no device SN is enabled before
                    // it is saved.
                    if (CommonUtils2.isBlank(DeviceSN)) {
                        sceneInfo.setEnable(true);
                    }

                    sceneInfo.setStartConditionList(conditionEvents);

                    // A leading action without a device SN, such as the placeholder, is dropped
                    // before the list is stored in the scene.
                    if (actionEvents != null && !actionEvents.isEmpty() && CommonUtils2.isBlank(actionEvents.get(0).getDeviceSN())) {
                        actionEvents.remove(0);
                    }

                    sceneInfo.setExecuteActionList(actionEvents);
                    sceneInfo.setMessageTypeList(collectMessageTypes());

                    sceneInfo.getExecuteActionList().iterator();

                    // A default scene without actions is flagged as an empty default.
                    // initSceneState then shows the run button in its selected look, and tapping
                    // it does nothing.
                    if (isDefault) {
                        if (sceneInfo.getExecuteActionList() != null && !sceneInfo.getExecuteActionList().isEmpty()) {
                            sceneInfo.setEmptyDefaultFlag(false);
                        } else {
                            sceneInfo.setEmptyDefaultFlag(true);
                        }
                    }

                    modifyScene(sceneInfo, sceneName, true);
                }

                if (sceneIconKey != null) {
                    iconPrefs.edit().putString(sceneName, sceneIconKey).commit();
                }
            } else {
                ToastUtils.getInstance().show(R.string.scene_name_alread_exists);
            }
        }
    }

    /**
     * Builds one notice-list entry. The icon resource is stored in the index field, and the
     * description is the MessageType name that collectMessageTypes reads back.
     */
    private ConfigOption createMessageItem(int nRes, int nIconRes, String description, boolean enabled) {
        ConfigOption item = new ConfigOption();
        item.setName(getString(nRes));
        item.setIndex(nIconRes);
        item.setDescription(description);
        item.setEnabled(enabled);

        return item;
    }

    /*
     * fill empty fields in condition/action
     */
    private List<SceneCondition> buildConditions(List<SmartSceneEvent> triggers) {
        // Returns one SceneCondition per event, changing events in place. An event without one
        // gets a new TRIGGER condition built from its TriggerMeta and device SN, plus a parameter
        // for PROPERTY triggers. If an event has neither a condition nor a TriggerMeta, the whole
        // call returns null, so the callers that take get(0) need each event to have one or the
        // other.
        List<SceneCondition> conditions = new ArrayList<SceneCondition>();
        for (SmartSceneEvent trigger : triggers) {
            SceneCondition sceneCondition = trigger.getSceneCondition();
            if (sceneCondition == null) {
                TriggerMeta meta = trigger.getTriggerMeta();
                if (meta == null) {
                    return null;
                }

                sceneCondition = new SceneCondition();
                sceneCondition.setType(SceneCondition.SceneConditionType.TRIGGER);

                TriggerMeta.TriggerType triggerType = meta.getType();
                SceneConditionAlaram sceneConditionAlaram = new SceneConditionAlaram();
                sceneConditionAlaram.setTriggerType(triggerType);
                sceneConditionAlaram.setAlarmName(meta.getName());
                sceneConditionAlaram.setDeviceSn(trigger.getDeviceSN());

                if (triggerType == TriggerMeta.TriggerType.PROPERTY) {
                    ConditionAlarmParameter alarmParameter = new ConditionAlarmParameter();
                    alarmParameter.setValueType(meta.getValueType());
                    // ENUM property trigger does not have operator/threshold
                    if (meta.getValueType() != TriggerMeta.ValueType.ENUM) {
                        alarmParameter.setOperator(trigger.getOperator());
                        alarmParameter.setPropertyName(meta.getName());
                        alarmParameter.setThreshold(trigger.getThreshold());
                    }

                    sceneConditionAlaram.setConditionAlarmParameter(alarmParameter);
                }

                sceneCondition.setConditionAlaram(sceneConditionAlaram);

                trigger.setSceneCondition(sceneCondition);
            }

            conditions.add(sceneCondition);

        }
        return conditions;
    }

    /**
     * Returns one SceneAction per event, changing events in place. An event without one gets a new
     * action built from its device SN and, when present, the ActionMeta's name and device class.
     * An empty list gives an empty result.
     */
    private List<SceneAction> buildActions(List<SmartSceneEvent> actions) {
        List<SceneAction> actionList = new ArrayList<SceneAction>();
        for (SmartSceneEvent action : actions) {
            SceneAction sceneAction = action.getSceneAction();
            if (sceneAction == null) {
                sceneAction = new SceneAction();
                ActionMeta meta = action.getActionMeta();

                sceneAction.setDeviceSn(action.getDeviceSN());
                if (meta != null) {
                    sceneAction.setActionName(meta.getName());
                    sceneAction.setDeviceClass(meta.getDeviceClass());
                }

                action.setSceneAction(sceneAction);
            }

            actionList.add(sceneAction);

        }
        return actionList;
    }

    /**
     * Removes from actionEvents each device action whose SN and action name match an entry in the
     * incoming list, so the later addAll replaces it rather than duplicating it. For example, an
     * existing lamp "on" action is dropped when the picker returns lamp "on" again. Entries
     * without an SN or with TIMER are kept. Matching entries in both lists need an ActionMeta.
     */
    private void removeDuplicateActions(List<SmartSceneEvent> actionList) {
        List<SmartSceneEvent> rmList = new ArrayList<SmartSceneEvent>();
        for (SmartSceneEvent exist : actionEvents) {
            String sn = exist.getDeviceSN();
            if (CommonUtils2.isBlank(sn) || "TIMER".equals(sn)) {
                continue;
            }

            for (SmartSceneEvent action : actionList) {
                if (!CommonUtils2.isBlank(action.getDeviceSN()) && sn.equals(action.getDeviceSN())) {
                    if (exist.getActionMeta().getName().equals(action.getActionMeta().getName())) {
                        rmList.add(exist);
                        break;
                    }
                }
            }
        }

        if (!rmList.isEmpty()) {
            actionEvents.removeAll(rmList);
        }

    }

    /**
     * Builds the bottom popup with edit, delete and cancel buttons, all handled by
     * popupClickListener. Default scenes lose the delete button and its divider. Tapping the top
     * area closes the popup again. Being focusable and outside-touchable with a background
     * drawable lets it also close on a touch outside.
     */
    public void initPopup() {

        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_smart_scene, null);
        Button btn_editSence = (Button) popupView.findViewById(R.id.btn_edit_scence);
        btn_editSence.setOnClickListener(popupClickListener);

        Button btn_delSence = (Button) popupView.findViewById(R.id.btn_delete_scence);
        btn_delSence.setOnClickListener(popupClickListener);

        if (sceneInfo != null && isDefault) {
            btn_delSence.setVisibility(View.GONE);
            popupView.findViewById(R.id.cut_line).setVisibility(View.GONE);
        }

        Button btn_cancle = (Button) popupView.findViewById(R.id.btn_cancel);
        btn_cancle.setOnClickListener(popupClickListener);

        View btn_top = popupView.findViewById(R.id.view_top);
        btn_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });

        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                // Back closes a screen opened from a message at once. Otherwise, when message
                // types or lists changed, showSaveDialog decides, and the screen finishes here
                // only if no dialog was shown.
                if (fromMessage) {
                    finish();
                } else {
                    if (isMessageTypeChanged() || modified) {
                        if (!showSaveDialog())
                            finish();
                    } else {
                        finish();
                    }

                }
                break;
            case R.id.topdefault_rightbutton:
                // The more button opens or closes the edit and delete popup.
                togglePopup();

                break;
            case R.id.topdefault_righttext:
                saveScene();
                break;
            case R.id.condition_add_img:
                // Opens the condition picker with both lists, the selected tab and the add flag;
                // its answer comes back as request 1600. The casts hold because both fields are
                // created as ArrayList and only refilled in place.
                if (editMode) {
                    Intent intent = new Intent(this, SelectExecuteConditionActivity.class);
                    Bundle args = new Bundle();
                    if (actionEvents != null) {
                        args.putParcelableArrayList("actionList", (ArrayList<? extends Parcelable>) actionEvents);
                    }

                    if (conditionEvents != null) {
                        args.putParcelableArrayList("startCondition", (ArrayList<? extends Parcelable>) conditionEvents);
                    }

                    args.putInt("sceneTypeIndex", selectedTab);
                    args.putBoolean("add", true);
                    intent.putExtra("result", args);
                    startActivityForResult(intent, 1600);
                }
                break;
            // Opens the action picker with both lists and the add flag, without checking editMode;
            // its answer comes back as request 1601.
            case R.id.action_add_img: {
                Intent intent = new Intent(this, SelectSceneActionActivity.class);
                Bundle args = new Bundle();

                if (actionEvents != null) {
                    args.putParcelableArrayList("actionList", (ArrayList<? extends Parcelable>) actionEvents);
                }

                if (conditionEvents != null) {
                    args.putParcelableArrayList("startCondition", (ArrayList<? extends Parcelable>) conditionEvents);
                }

                args.putBoolean("add", true);
                intent.putExtra("result", args);
                startActivityForResult(intent, 1601);
            }
            break;
            case R.id.scene_name_arrow_img:
                // Hides the keyboard before dropping down the suggestions, so the keyboard does
                // not cover them. It does nothing for default scenes.
                if (!isDefault) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(sceneNameEdit.getWindowToken(), 0);
                    showSuggestions();
                }
                break;
            case R.id.rl_scene_icon:
                // Default scenes keep their icon; other scenes open the icon picker, answered as
                // request 1602.
                if (isDefault) {
                    ToastUtils.getInstance().show("默认场景不可更改图标");
                    return;
                }
                Intent intent = new Intent(SmartSceneActivity.this, SelectSceneIconActivity.class);
                startActivityForResult(intent, 1602);
                break;

        }
    }

    /**
     * Edit follows enterEditMode's steps and also sets the edit title. It differs in two ways:
     * with a single condition, the add button appears only for a TRIGGER, and the name arrow stays
     * visible for default scenes. The popup closes halfway through.
     */
    private OnClickListener popupClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_edit_scence:
                    editMode = true;
                    moreButton.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rl_scene_name.setVisibility(View.VISIBLE);
                    clickButton.setVisibility(View.GONE);
                    switchImage.setVisibility(View.GONE);

                    titleText.setText(R.string.editSmartScene);

                    actionAddImage.setVisibility(View.VISIBLE);
                    if (1 == conditionEvents.size()) {
                        if (SceneCondition.SceneConditionType.TRIGGER == conditionEvents.get(0).getSceneCondition().getType()) {
                            conditionAddImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        conditionAddImage.setVisibility(View.VISIBLE);
                    }

                    if (isDefault) {
                        conditionAddImage.setVisibility(View.GONE);
                        conditionAdapter.setShowDeleteButton(false);

                        sceneNameEdit.setOnTouchListener(null);
                        sceneNameEdit.setFocusableInTouchMode(false);
                        sceneNameEdit.setFocusable(false);
                        sceneNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        conditionAdapter.setShowDeleteButton(editMode);
                    }
                    conditionAdapter.notifyDataSetChanged();

                    noticeTitle.setVisibility(View.VISIBLE);
                    updateMessageList();

                    togglePopup();

                    if (actionEvents.isEmpty()) {
                        emptyAction = new SmartSceneEvent();
                        actionEvents.add(0, emptyAction);
                    }

                    actionAdapter.setShowArrow(editMode);
                    actionAdapter.notifyDataSetChanged();

                    findViewById(R.id.execute_oper_title).setVisibility(View.VISIBLE);
                    break;
                // Delete closes the popup before the confirmation dialog opens.
                case R.id.btn_delete_scence:
                    // 删除场景
                    togglePopup();
                    confirmDelete();
                    break;
                case R.id.btn_cancel:
                    // 取消返回
                    togglePopup();
                    break;

            }
        }
    };

    /**
     * While editing, tapping a row reopens the matching picker. A condition row opens it only for
     * non-default scenes and only if the row already has a SceneCondition, so the placeholder row
     * does nothing. Condition rows send only the conditions and the tab. Action rows send both
     * lists. Neither sends the add flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.operate_condition_list:
                if (editMode && (sceneInfo == null || !sceneInfo.isDefaultOrNot())) {
                    SmartSceneEvent event = conditionEvents.get(position);
                    if (event != null && event.getSceneCondition() != null) {
                        Intent intent = new Intent(this, SelectExecuteConditionActivity.class);
                        Bundle args = new Bundle();

                        if (conditionEvents != null) {
                            args.putParcelableArrayList("startCondition", (ArrayList<? extends Parcelable>) conditionEvents);
                        }

                        args.putInt("sceneTypeIndex", selectedTab);
                        intent.putExtra("result", args);
                        startActivityForResult(intent, 1600);
                    }
                }
                break;

            case R.id.operate_action_list:
                if (editMode) {
                    Intent intent = new Intent(this, SelectSceneActionActivity.class);
                    Bundle args = new Bundle();

                    if (actionEvents != null) {
                        args.putParcelableArrayList("actionList", (ArrayList<? extends Parcelable>) actionEvents);
                    }

                    if (conditionEvents != null) {
                        args.putParcelableArrayList("startCondition", (ArrayList<? extends Parcelable>) conditionEvents);
                    }

                    intent.putExtra("result", args);
                    startActivityForResult(intent, 1601);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static device list so it is not kept after this screen is gone.
        cachedDeviceList = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the title's back button. Every key is reported as
        // handled, including keys other than back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMessage) {
                finish();
            } else {
                if (isMessageTypeChanged() || modified) {
                    if (!showSaveDialog())
                        finish();
                } else {
                    finish();
                }
            }

            return true;
        }

        return true;

    }

    /**
     * Shows the popup at the bottom of the window, or dismisses it if it is already showing.
     */
    public void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Returns a created scene under the 'result' extra, keyed sceneList, and closes.
     * returnDeleteResult and returnRenameResult use deleteResult and editResult instead, the
     * latter adding newName, so the caller can tell the three outcomes apart.
     */
    public void returnSceneResult(NewSceneInfo info) {
        Intent intent = new Intent();

        Bundle result = new Bundle();
        result.putParcelable("sceneList", info);

        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    public void returnDeleteResult(NewSceneInfo info) {
        Intent intent = new Intent();

        Bundle result = new Bundle();
        result.putParcelable("sceneList", info);

        intent.putExtra("deleteResult", result);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    public void returnRenameResult(NewSceneInfo info, String newName) {
        Intent intent = new Intent();

        Bundle result = new Bundle();
        result.putParcelable("sceneList", info);
        result.putString("newName", newName);
        intent.putExtra("editResult", result);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the on or off switch image matching the scene's enable flag.
     */
    public void updateSwitchIcon(final NewSceneInfo info) {
        if (info.isEnable()) {
            switchImage.setImageResource(R.mipmap.sence_switch_on);
        } else {
            switchImage.setImageResource(R.mipmap.sence_switch_off);
        }
    }

    /**
     * For a new scene, sets the labels and add buttons and keeps editing on. For an existing
     * scene, hides the name row, copies its conditions, picks the tab and control from the first
     * condition, wires the run button and switch, and loads the actions. The views and adapters
     * from onCreate must exist first.
     */
    public void initSceneState() {
        if (sceneInfo == null) {
            moreButton.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            editMode = true;
            isNewScene = true;

            ((TextView) findViewById(R.id.text1step)).setText(R.string.scene_add_condition_title);
            ((TextView) findViewById(R.id.execute_oper_title)).setText(R.string.scene_add_action_title);
            conditionAddImage.setVisibility(View.VISIBLE);
            actionAddImage.setVisibility(View.VISIBLE);
            noticeTitle.setVisibility(View.VISIBLE);
            return;
        }

        editMode = false;
        isNewScene = false;
        moreButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rl_scene_name.setVisibility(View.GONE);
        sceneNameEdit.setText(CommonUtils2.nullToEmpty(sceneInfo.getSceneName()));
        titleText.setText(CommonUtils2.nullToEmpty(sceneInfo.getSceneName()));
        conditionEvents.clear();
        // Refilled in place because the condition adapter holds this list.
        conditionEvents.addAll(sceneInfo.getStartConditionList());

        if (!conditionEvents.isEmpty()) {
            // Room info is built from the cached device list and used to fill device details into
            // both conditions and actions.
            List<RoomInfo> roomList = SmartDeviceManager.getInstance().buildRoomInfoList(PreferenceUtils.getString2("smart_cache_device_list"));

            final SmartSceneEvent event = conditionEvents.get(0);
            SceneCondition startCondition = event.getSceneCondition();
            SceneCondition.SceneConditionType sceneConditionType = startCondition.getType();

            // A single MANUL condition makes a tap-to-run scene with tab 0 and a run button. A
            // CRON first condition gives tab 1 and the enable switch. Anything else, such as two
            // conditions or a device trigger, gives tab 2 with the switch and device details.
            if (conditionEvents.size() == 1 && sceneConditionType == SceneCondition.SceneConditionType.MANUL) {
                selectedTab = 0;
                clickButton.setVisibility(View.VISIBLE);
                switchImage.setVisibility(View.GONE);
                if (sceneInfo.isEmptyDefaultFlag()) {
                    clickButton.setBackgroundResource(R.mipmap.click_start_select);
                }

            } else if (sceneConditionType == SceneCondition.SceneConditionType.CRON) {
                selectedTab = 1;
                clickButton.setVisibility(View.GONE);
                switchImage.setVisibility(View.VISIBLE);
                updateSwitchIcon(sceneInfo);
            } else {
                selectedTab = 2;
                clickButton.setVisibility(View.GONE);
                switchImage.setVisibility(View.VISIBLE);
                updateSwitchIcon(sceneInfo);
                fillDeviceInfo(roomList);
            }

            clickButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Running is blocked for empty default scenes.
                    if (!sceneInfo.isEmptyDefaultFlag()) {
                        executeScene(sceneInfo.getSceneId(), sceneInfo.getSceneName());
                    }
                }
            });

            switchImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectedTab == 1) {
                        // 定时场景的开关，如果没有设置运行的时间，给出提示。
                        SceneCondition triggerSC = event.getSceneCondition();
                        SceneConditionCron cron = triggerSC.getConditionCron();

                        if (cron == null) {
                            ToastUtils.getInstance().show(R.string.scren_time_set_tip);
                            return;
                        }

                        // 场景日期没有选择不能开启
                        if (cron.getDayOfWeeks().size() == 0) {
                            ToastUtils.getInstance().show(R.string.scren_time_set_tip);
                            return;
                        }

                    }
                    // The request carries the inverted flag, and the local flag changes only in
                    // enableScene's success callback. dirty is set at once, so a later back press
                    // returns the scene through showSaveDialog without asking to save.
                    enableScene(sceneInfo, !sceneInfo.isEnable());

                    dirty = true;
                }
            });

            conditionAdapter.notifyDataSetChanged();

            // Actions are loaded after the conditions, using the same room list.
            loadActionEvents(roomList);
        }
    }

    /**
     * Sends a broadcast with action android.intent.action.SCENE_CHANGE carrying the change type
     * and the scene.
     */
    private void broadcastSceneChange(NewSceneInfo info, String type) {
        Intent intent = new Intent("android.intent.action.SCENE_CHANGE");
        intent.putExtra("scene_process_type", type);
        intent.putExtra("scene_info", info);

        sendBroadcast(intent);
    }

    /**
     * Creates the scene through the scene service, also when called from SmartSceneActivity$4. On
     * success it stores the returned id and keeps the icon id in preferences under "scene_image_"
     * plus the name. Manual scenes not created from the home screen are also broadcast as "add".
     * The scene then goes back to the caller. Once the activity is finishing, the callbacks only
     * dismiss the loading dialog.
     */
    public void createScene(final NewSceneInfo newSceneInfo) {
        showLoadingDialog(getString(R.string.smart_scene_adding), false);
        SceneMeta sceneMeta = new SceneMeta();
        sceneMeta.setName(newSceneInfo.getSceneName());
        sceneMeta.setEnable(true);

        // Only the first condition is sent, so the list must be non-empty and buildConditions must
        // not return null.
        final SceneCondition condition = buildConditions(newSceneInfo.getStartConditionList()).get(0);
        sceneMeta.setSceneCondition(condition);
        sceneMeta.setSceneActionList(buildActions(newSceneInfo.getExecuteActionList()));
        sceneMeta.setMessageType(newSceneInfo.getMessageTypeList());

        PeriodTime period = new PeriodTime();
        period.setStartTime(startTime);
        period.setStopTime(stopTime);
        period.setWeekDays(weekDays);
        sceneMeta.setPeriodTime(period);

        ServiceLocator.sceneService.createScene(BaseApplication.tag, sceneMeta, new Callback<CreateSceneResult>() {

            @Override
            public void handle(CreateSceneResult result) {
                dismissLoadingDialog();
                if (!isFinishing()) {
                    boolean success = result.isSuccess();
                    // A failure keeps the screen open with a toast, so the user can save again.
                    if (!success) {
                        ToastUtils.getInstance().show(R.string.operate_failed);
                        SecureLog.debug(TAG, "add scene : " + success);
                        return;
                    }
                    // The id is stored and the result returned only on success.
                    newSceneInfo.setSceneId(result.getSceneId());

                    PreferenceUtils.putInt2("scene_image_" + newSceneInfo.getSceneName(), iconRes);
                    if (!fromHome && condition.getType() == SceneCondition.SceneConditionType.MANUL) {
                        broadcastSceneChange(newSceneInfo, "add");
                    }

                    returnSceneResult(newSceneInfo);
                    SecureLog.debug(TAG, "add scene : " + success);
                }
            }

            @Override
            public void exception(ActionException arg0) {
                dismissLoadingDialog();

                if (!isFinishing()) {
                    ActionErrorHandler.handleError(arg0, getString(R.string.operate_failed), TAG);
                    SecureLog.error(TAG, "add scene error : " + arg0.getErrorMessage());
                }
            }

        });
    }

    /**
     * Runs a scene by id. On success it posts a SceneExecutedEvent with the name and the current
     * time. No loading dialog is shown, and neither callback checks isFinishing.
     */
    public void executeScene(String sceneId, final String sceneName) {
        SceneMeta sceneMeta = new SceneMeta();
        sceneMeta.setSceneId(sceneId);
        ServiceLocator.sceneService.executeScene(BaseApplication.tag, sceneMeta, new Callback<ExecuteSceneResult>() {

            @Override
            public void handle(ExecuteSceneResult executeSceneResult) {
                boolean success = executeSceneResult.isSuccess();
                if (!success) {
                    ToastUtils.getInstance().show(R.string.operate_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.operate_success);
                    SceneExecutedEvent.post(new SceneExecutedEvent(sceneName, System.currentTimeMillis()));
                }
                SecureLog.debug(TAG, "execute scene : " + success);
            }

            @Override
            public void exception(ActionException arg0) {
                String error = getString(R.string.operate_failed) + ":" + arg0.getErrorMessage();
                ToastUtils.getInstance().show(error);
                SecureLog.error(TAG, "execute scene error : " + arg0.getErrorMessage());
            }

        });
    }

    /**
     * Deletes the scene by id. Whatever success value comes back, handle removes the preference
     * entry keyed by the scene name, returns the scene under deleteResult and finishes; only the
     * toast differs. An exception keeps the screen open with an error toast.
     */
    public void deleteScene(final NewSceneInfo newSceneInfo) {
        showLoadingDialog(getString(R.string.smart_scene_deleting), false);
        SceneMeta sceneMeta = new SceneMeta();
        sceneMeta.setSceneId(newSceneInfo.getSceneId());
        ServiceLocator.sceneService.deleteScene(BaseApplication.tag, sceneMeta, new Callback<DeleteSceneResult>() {

            @Override
            public void handle(DeleteSceneResult deleteSceneResult) {
                dismissLoadingDialog();
                boolean success = deleteSceneResult.isSuccess();
                SecureLog.debug(TAG, "delete scene : " + success);
                if (!success) {
                    ToastUtils.getInstance().show(R.string.operate_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.operate_success);
                }

                PreferenceUtils.remove2(newSceneInfo.getSceneName());
                returnDeleteResult(newSceneInfo);
                dirty = true;
            }

            @Override
            public void exception(ActionException arg0) {
                dismissLoadingDialog();
                String error = getString(R.string.operate_failed) + ":" + arg0.getErrorMessage();
                ToastUtils.getInstance().show(error);

                SecureLog.error(TAG, "delete scene error : " + arg0.getErrorMessage());
            }

        });
    }

    /**
     * Builds the request like createScene, but with the scene id, newSceneName and the scene's
     * current enable flag. A default scene saved through SmartSceneActivity$5 is therefore sent
     * with an empty name. On success, the icon preference is rewritten if it differs, and the
     * scene and new name are returned under editResult. Nothing is sent while the service is null.
     */
    public void modifyScene(final NewSceneInfo newSceneInfo, final String newSceneName, boolean emptyDefaultFlag) {
        showLoadingDialog(getString(R.string.smart_scene_saving), false);
        SceneMeta sceneMeta = new SceneMeta();
        sceneMeta.setSceneId(newSceneInfo.getSceneId());
        sceneMeta.setName(newSceneName);
        sceneMeta.setEnable(newSceneInfo.isEnable());
        sceneMeta.setSceneCondition(buildConditions(newSceneInfo.getStartConditionList()).get(0));
        sceneMeta.setSceneActionList(buildActions(newSceneInfo.getExecuteActionList()));
        sceneMeta.setMessageType(newSceneInfo.getMessageTypeList());
        PeriodTime period = new PeriodTime();
        period.setStartTime(startTime);
        period.setStopTime(stopTime);
        period.setWeekDays(weekDays);
        sceneMeta.setPeriodTime(period);
        if (ServiceLocator.sceneService != null) {
            ServiceLocator.sceneService.modifyScene(BaseApplication.tag, sceneMeta, new Callback<ModifySceneResult>() {

                @Override
                public void handle(ModifySceneResult modifySceneResult) {
                    dismissLoadingDialog();
                    if (!isFinishing()) {
                        boolean success = modifySceneResult.isSuccess();
                        if (!success) {
                            ToastUtils.getInstance().show(R.string.operate_failed);
                        } else {
                            ToastUtils.getInstance().show(R.string.operate_success);
                            if (PreferenceUtils.getInt2("scene_image_" + newSceneInfo.getSceneName()) != iconRes) {
                                PreferenceUtils.putInt2("scene_image_" + newSceneInfo.getSceneName(), iconRes);
                            }
                            returnRenameResult(newSceneInfo, newSceneName);
                        }
                        SecureLog.debug(TAG, "modify scene : " + success);
                    }
                }

                @Override
                public void exception(ActionException arg0) {
                    dismissLoadingDialog();

                    if (!isFinishing()) {
                        String error = getString(R.string.operate_failed) + ":" + arg0.getErrorMessage();
                        ToastUtils.getInstance().show(error);
                        SecureLog.error(TAG, "modify scene error : " + arg0.getErrorMessage());
                    }
                }
            });
        } else {
            Log.e("nail", "sceneservice ==null");
        }

    }

    /**
     * Sends the scene with the new enable flag through the service's modifyScene. The local enable
     * flag, switch icon and SceneExecutedEvent change only on success.
     */
    public void enableScene(final NewSceneInfo newSceneInfo, final boolean isEnabled) {

        SceneMeta sceneMeta = new SceneMeta();
        sceneMeta.setSceneId(newSceneInfo.getSceneId());
        sceneMeta.setName(newSceneInfo.getSceneName());
        sceneMeta.setEnable(isEnabled);
        sceneMeta.setSceneCondition(buildConditions(newSceneInfo.getStartConditionList()).get(0));
        sceneMeta.setSceneActionList(buildActions(newSceneInfo.getExecuteActionList()));
        sceneMeta.setMessageType(newSceneInfo.getMessageTypeList());
        // CloudHelper updates the title's loading view before the request and again in both
        // callbacks, so every path through the callback resets it.
        CloudHelper.updateLoadingView(titleText, null, progressBar, 2);
        ServiceLocator.sceneService.modifyScene(BaseApplication.tag, sceneMeta, new Callback<ModifySceneResult>() {

            @Override
            public void handle(ModifySceneResult executeSceneResult) {
                CloudHelper.updateLoadingView(titleText, null, progressBar, 4);
                boolean success = executeSceneResult.isSuccess();
                if (!success) {
                    ToastUtils.getInstance().show(R.string.operate_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.operate_success);
                    // The activity's sceneInfo is updated, while the switch image reads
                    // newSceneInfo. The switch handler passes sceneInfo itself, so both refer to
                    // the same object there.
                    sceneInfo.setEnable(isEnabled);

                    updateSwitchIcon(newSceneInfo);
                    SceneExecutedEvent.post(new SceneExecutedEvent(newSceneInfo.getSceneName(), System.currentTimeMillis()));
                }
                SecureLog.debug(TAG, "modify scene : " + success);
            }

            @Override
            public void exception(ActionException arg0) {
                CloudHelper.updateLoadingView(titleText, null, progressBar, 4);
                String error = getString(R.string.operate_failed) + ":" + arg0.getErrorMessage();
                ToastUtils.getInstance().show(error);
                SecureLog.error(TAG, "modify scene error : " + arg0.getErrorMessage());

            }

        });

    }
}
