/*
 * Lets the user choose what starts a smart scene: a manual tap, a timer with weekdays, or a
 * trigger on a smart device, and returns that choice to the calling screen as a list of
 * SmartSceneEvent. onCreate builds the views, reads the caller's "result" bundle to preselect a
 * tab and restore a saved timer, then polls on a worker thread for the device list cached by
 * SmartSceneActivity. The worker sends the outcome through a WeakHandler to onMessage, which
 * flattens rooms and devices into the rows of the list. Device rows open SelectDeviceIFTTTActivity
 * for trigger details, and Save packs the current tab's choice into the activity result.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.MessageReceiver;
import com.fenvato.smarthome.common.adapter.RepeatDaysAdapter;
import com.fenvato.smarthome.common.adapter.SelectStartConditionAdapter;
import com.fenvato.smarthome.common.entity.KeyValueItem;
import com.fenvato.smarthome.common.entity.RoomInfo;
import com.fenvato.smarthome.common.entity.Settings2;
import com.fenvato.smarthome.common.entity.SmartDeviceInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.TimePickerDialog;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the top bar and tabs, and as the message receiver for the
 * WeakHandler that carries results from the background device poll.
 */
public class SelectExecuteConditionActivity extends BaseActivity implements OnClickListener, MessageReceiver
{
    private View topBar;
    private TextView centerTitle;
    private ImageView leftButton;
    private ImageView rightButton;

    private TextView rightText;

    private RelativeLayout tabFirstLayout;
    private ImageView tabFirstImg;
    private TextView tabFirstTxt;
    private ImageView tabFirstTriangle;
    private RelativeLayout tabSecondLayout;
    private ImageView tabSecondImg;
    private TextView tabSecondTxt;
    private ImageView tabSecondTriangle;
    private RelativeLayout tabThirdLayout;
    private ImageView tabThirdImg;
    private TextView tabThirdTxt;
    private ImageView tabThirdTriangle;
    private TextView tabBanner;

    // 自定义适配器
    private SelectStartConditionAdapter sceneAdapter = null;

    /**
     * Shows the flattened room and device rows of sceneInfoList; it is visible only on tab 2.
     */
    private ListView sceneListView;

    /**
     * Set in onDestroy and read by the polling thread, which stops waiting and sends no message
     * once it is true.
     */
    private boolean destroyed = false;
    /**
     * Conditions passed in by the caller under "startCondition"; used to restore a saved timer
     * and, unless addMode is set, to preselect matching device triggers.
     */
    private List<SmartSceneEvent> sceneEvents = new ArrayList<>();

    /**
     * Created in onCreate before loadRoomDevices starts the worker, because the worker posts its
     * result through it.
     */
    private WeakHandler<MessageReceiver> handler = null;

    /**
     * Flat rows for the adapter: a room header row (room name set) followed by that room's device
     * rows (room name null), each device row holding its trigger events.
     */
    private List<SmartSceneInfo> sceneInfoList = new ArrayList<>(); // 一次菜单的List

    /**
     * Seven entries, Sunday first; the list index is the weekday number written into the saved
     * timer and read back from it.
     */
    private List<KeyValueItem> weekdayList = new ArrayList<>();

    /**
     * 0 manual start, 1 timer, 2 smart device; chosen by switchTab and used by Save to decide what
     * result to build.
     */
    private int currentTab = 0;

    /**
     * Gets one empty entry per room that has devices and is cleared on each refresh.
     */
    private List<List<SmartSceneInfo>> sceneEventGroups = new ArrayList<>();

    private LinearLayout timeSetPart;
    private LinearLayout timeSetButton;
    private TextView timeSetTxt;

    /**
     * Read from the caller's "add" flag; when true, existing conditions are not used to preselect
     * device triggers.
     */
    private boolean addMode = false;

    private ListView weekdayListView;

    private RepeatDaysAdapter weekdayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_execute_condition);

        // initViews must run first: it finds the views that initTimePicker, switchTab and the
        // loaders write to, and it reads the caller's saved conditions.
        initViews();

        initTimePicker();

        // The handler has to exist before loadRoomDevices, since the worker thread sends its
        // message through it.
        handler = new WeakHandler<>(this);

        loadRoomDevices();
    }

    private void initViews()
    {
        // Shows a loading state in the tip area until refreshListData or the retry path replaces
        // it.
        showLoading(R.id.execute_content_tip_info, null);

        topBar = findViewById(R.id.execute_topdefault_include);
        // 为状态栏留出顶部空间
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Pushes the top bar's content below the status bar by using its height as top padding and
        // keeping the other paddings.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        // 隐藏右侧第1个按钮
        centerTitle = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        centerTitle.setText(R.string.execute_condition);
        // The image button on the right is hidden, and the text button beside it becomes Save,
        // which is handled in onClick.
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setVisibility(View.GONE);
        rightText = (TextView) topBar.findViewById(R.id.topdefault_righttext);
        rightText.setText(R.string.save);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        leftButton = (ImageView) findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(this);

        tabFirstLayout = (RelativeLayout) findViewById(R.id.tabFirst);
        tabSecondLayout = (RelativeLayout) findViewById(R.id.tabSecond);
        tabThirdLayout = (RelativeLayout) findViewById(R.id.tabThird);

        tabFirstImg = (ImageView) findViewById(R.id.tabFirstImg);
        tabSecondImg = (ImageView) findViewById(R.id.tabSecondImg);
        tabThirdImg = (ImageView) findViewById(R.id.tabThirdImg);

        tabFirstTriangle = (ImageView) findViewById(R.id.tabFirstTriangle);
        tabSecondTriangle = (ImageView) findViewById(R.id.tabSecondTriangle);
        tabThirdTriangle = (ImageView) findViewById(R.id.tabThirdTriangle);

        tabFirstTxt = (TextView) findViewById(R.id.tabFirstTxt);
        tabSecondTxt = (TextView) findViewById(R.id.tabSecondTxt);
        tabThirdTxt = (TextView) findViewById(R.id.tabThirdTxt);

        tabFirstLayout.setOnClickListener(this);
        tabSecondLayout.setOnClickListener(this);
        tabThirdLayout.setOnClickListener(this);

        tabBanner = (TextView) findViewById(R.id.tab_banner);

        sceneListView = (ListView) findViewById(R.id.select_item_listview);
        // The adapter gets the same list object as sceneInfoList, so changing that list and then
        // calling notifyDataSetChanged refreshes the rows.
        sceneAdapter = new SelectStartConditionAdapter(SelectExecuteConditionActivity.this, sceneInfoList, true, true);
        sceneListView.setAdapter(sceneAdapter);
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Room header rows carry a room name; only device rows open the trigger picker
                if (sceneInfoList.get(position).getRoomName() == null)
                {
                    // Request code 1604 is matched in onActivityResult to take back the trigger
                    // events chosen for this row.
                    Intent intent = new Intent(SelectExecuteConditionActivity.this, SelectDeviceIFTTTActivity.class);
                    Bundle bundle = new Bundle();

                    if (sceneInfoList.get(position) != null)
                    {
                        bundle.putParcelable("smartSceneInfo", sceneInfoList.get(position));
                    }
                    if (getIntent() != null)
                    {
                        // Passes the caller's own "result" bundle on as "fBundle", so the next
                        // screen sees the same context this one got.
                        Bundle fBundle = getIntent().getBundleExtra("result");

                        if (null != fBundle)
                        {
                            intent.putExtra("fBundle", fBundle);
                        }
                    }

                    intent.putExtra("result", bundle);
                    // The row index comes back in the result data, so onActivityResult knows which
                    // device row to update.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1604);
                }
            }
        });

        timeSetPart = (LinearLayout) findViewById(R.id.time_set_part);
        timeSetButton = (LinearLayout) findViewById(R.id.time_set);
        timeSetTxt = (TextView) findViewById(R.id.time_set_txt);
        arrowImg = (ImageView) findViewById(R.id.mcst);
        timeSetButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The time button toggles the inline picker panel, and the arrow turns to show its
                // state.
                timePanelExpanded = !timePanelExpanded;
                if (timePanelExpanded)
                {
                    // Turns the arrow from 0 to 180 degrees over 300 ms when opening, and from 180
                    // back to 0 when closing.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImg, "rotation",0, 180);
                    animator.setDuration(300);
                    animator.start();
                }
                else
                {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImg, "rotation",180, 0);
                    animator.setDuration(300);
                    animator.start();
                }
                timePickerLayout.setVisibility(timePanelExpanded ? View.VISIBLE : View.GONE);
            }
        });
        // sceneEvents has to be loaded before initWeekdayList, because loadSavedSettings reads the
        // first event to restore the timer and weekdays.
        sceneEvents = loadSceneEvents();
        initWeekdayList();
    }

    private TimePicker timePicker;
    private View timePickerLayout;
    private int hour;
    private int minute;

    TextView titleText;
    TextView positiveButton;
    TextView negativeButton;

    private void initTimePicker(){
        // Takes hour and minute from the fields to set the picker's starting time.
        Settings2 settings2 = new Settings2();
        settings2.setLevel(hour);
        settings2.setLimit(minute);
        settings2.setActive(true);

        timePickerLayout = findViewById(R.id.time_picker_layout);
        // The picker panel starts hidden; the time button opens it.
        timePickerLayout.setVisibility(View.GONE);

        timePicker = (TimePicker) findViewById(R.id.timePicker);

        // Whether the picker shows 24-hour time comes from the Settings2 flag set above.
        timePicker.setIs24HourView(settings2.isActive());
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.edittime));
        titleText.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.black50));
        titleText.setBackgroundColor(getResources().getColor(R.color.white));
        positiveButton = (TextView) findViewById(R.id.positiveBTN);
        negativeButton =(TextView) findViewById(R.id.nagetiveBTN);
        positiveButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing focus commits a value still being typed into the picker's fields before
                // it is read.
                timePicker.clearFocus();
                // Writes the chosen time as zero-padded "HH:MM", which Save later stores as the
                // cron time.
                updateTimeText(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                timePickerLayout.setVisibility(View.GONE);
            }
        });
        negativeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel hides the panel and leaves the time text as it was.
                timePickerLayout.setVisibility(View.GONE);
            }
        });
    }



    /**
     * 读取跳转activity传递过来的启动条件
     */
    private List<SmartSceneEvent> loadSceneEvents()
    {
        // Returns the caller's "startCondition" list, or an empty list when there is no intent, no
        // bundle, no such entry, or an empty one, so callers never get null.
        List<SmartSceneEvent> snesList = new ArrayList<>(); //返回对象信息
        Intent intent = getIntent();
        if (null != intent)
        {
            Bundle bundle = intent.getBundleExtra("result");
            if (null != bundle && null != bundle.getParcelableArrayList("startCondition"))
            {
                // addMode is set only when a "startCondition" list is present; otherwise it stays
                // false.
                addMode = bundle.getBoolean("add", false);
                snesList = bundle.getParcelableArrayList("startCondition");
                if (null == snesList || snesList.isEmpty())
                {
                    snesList = new ArrayList<>();
                }
            }
        }
        return snesList;
    }

    /**
     * Restores the caller's state: picks the starting tab and, if the first saved condition is a
     * cron timer, fills in the loop box and time text and returns the repeat days as index strings
     * such as "0" and "3".
     */
    private List<String> loadSavedSettings()
    {
        List<String> repeats = new ArrayList<>();
        if (getIntent() == null || !getIntent().hasExtra("result"))
        {
            return repeats;
        }

        Bundle bundle = getIntent().getBundleExtra("result");
        if (bundle != null)
        {
            // With no "sceneTypeIndex", the device tab (2) opens.
            int sceneTypeIndex = bundle.getInt("sceneTypeIndex", 2);

            // switchTab runs here, during initViews, after timeSetPart and sceneListView have been
            // found but before the device list has loaded.
            switchTab(sceneTypeIndex);

            if (sceneEvents != null && !sceneEvents.isEmpty())
            {
                // Only the first saved condition is checked; a timer anywhere else in the list is
                // not restored.
                SceneCondition sceneCondition = sceneEvents.get(0).getSceneCondition();

                if(sceneCondition!=null && sceneCondition.getType() == SceneCondition.SceneConditionType.CRON){
                    Set<ControlSegment.DAY_OF_WEEK> days = sceneCondition.getConditionCron().getDayOfWeeks();

                    for(ControlSegment.DAY_OF_WEEK d : days){
                        // Day ordinals are stored as strings to match the "" + i test in
                        // initWeekdayList; this only works if DAY_OF_WEEK_0 to _6 have ordinals 0
                        // to 6, the same order Save uses.
                        repeats.add(String.valueOf(d.ordinal()));
                    }
                    String time = sceneCondition.getConditionCron().getTime();

                    ((CheckBox)findViewById(R.id.dialog_checkBox)).setChecked(sceneCondition.getConditionCron().isLoop());

                    // A blank saved time shows as "00:00" through updateTimeText.
                    if (!CommonUtils.isBlank(sceneCondition.getConditionCron().getTime()))
                    {
                        timeSetTxt.setText(sceneCondition.getConditionCron().getTime());
                    }
                    else
                    {
                        updateTimeText(0, 0);
                    }
                }
            }
        }
        return repeats;
    }
    private ImageView arrowImg;
    /**
     * Whether the inline time picker panel is open; only the time button changes it.
     */
    boolean timePanelExpanded = false;

    /**
     * Builds the seven weekday rows, marks the saved repeat days as enabled, and sets a listener
     * that toggles a row each time it is tapped.
     */
    private void initWeekdayList()
    {

        // loadSavedSettings may call switchTab as a side effect, so the tab is set before the list
        // appears.
        List<String> selectedDays = loadSavedSettings();

        weekdayListView = (ListView) findViewById(R.id.lv_weekday_list);
        // The three arrays line up by index (0 is Sunday), and that index is the weekday number
        // used for saving and restoring.
        String[] keyList = new String[] {
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
        };

        String[] sunDays = new String[] {
                getString(R.string.sun),
                getString(R.string.mon),
                getString(R.string.tue),
                getString(R.string.wed),
                getString(R.string.thu),
                getString(R.string.fri),
                getString(R.string.sat)
        };

        // Fixed English day names are passed as the third field next to the localized full and
        // short names.
        String[] weekDays = new String[] {
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
        };


        weekdayList = new ArrayList<>();
        for (int i = 0 ; i < keyList.length ; i++) {
            KeyValueItem item = new KeyValueItem(keyList[i], sunDays[i], weekDays[i], false);
            // Restored days arrive as strings, so the index is turned into a string for the
            // contains check; for example "3" enables Wednesday.
            item.setEnabled(selectedDays.contains("" + i)) ;
            weekdayList.add(item);
        }

        weekdayAdapter = new RepeatDaysAdapter(this, weekdayList);
        weekdayListView.setAdapter(weekdayAdapter);
        weekdayAdapter.notifyDataSetChanged();
        // The listener is static and reaches its items through the adapter, so it holds no
        // reference to the activity.
        weekdayListView.setOnItemClickListener(new WeekdayItemClickListener());
    }

    /**
     * Waits off the main thread for SmartSceneActivity's cached device list, then hands rooms
     * (what 3) or an error (what 2) to onMessage through the handler.
     */
    private void loadRoomDevices()
    {
        ExecutorUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Checks every 200 ms until the cache is filled or the activity is destroyed;
                // there is no timeout, so an empty cache keeps the worker waiting until onDestroy.
                while (!destroyed && (SmartSceneActivity.getCachedDeviceList() == null))
                {
                    try
                    {
                        TimeUnit.MILLISECONDS.sleep(200);
                    }
                    catch (InterruptedException ie)
                    {
                        // An interrupt is only logged; the loop keeps checking the same
                        // conditions.
                        SecureLog.debugThrowable(TAG, "",ie);
                    }
                }

                // After host activity destroyed, we should stop here and don't
                // send messages.
                if (destroyed)
                {
                    // Without this check a late result could reach a finished activity's views.
                    return;
                }

                // A cached value equal to the string "error" means the device load failed and
                // leads to the retry view; anything else is built into rooms.
                if (!"error".equals(SmartSceneActivity.getCachedDeviceList()))
                {
                    List<RoomInfo> roomList = SmartDeviceManager.getInstance().buildRoomInfoList(SmartSceneActivity.getCachedDeviceList());
                    Message msg = new Message();
                    // What 3 carries the room list in msg.obj for refreshListData on the main
                    // thread.
                    msg.what = 3;
                    msg.obj = roomList;
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg = new Message();
                    // What 2 has no payload; onMessage shows the retry view.
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Joins the indexes of enabled weekdays with commas; with Sunday and Tuesday enabled it
     * returns "0,2", and with none it returns an empty string, which Save rejects.
     */
    private String getSelectedWeekdays() {

        StringBuffer selectedWeekdaysBuffer = new StringBuffer("");
        weekdayList = weekdayAdapter.getItems();

        if (!weekdayList.isEmpty()) {
            for (int i = 0 ; i < weekdayList.size() ; i++) {
                if (weekdayList.get(i).isEnabled()) {
                    if (selectedWeekdaysBuffer.length() > 0) {
                        selectedWeekdaysBuffer.append(',');
                    }
                    selectedWeekdaysBuffer.append(i);
                }
            }
        }
        // The result never has spaces, so trim does not change it; an empty result means no day is
        // chosen.
        return selectedWeekdaysBuffer.toString().trim();
    }

    /**
     * Zero-pads both parts into "HH:MM" and shows it; (9, 5) becomes "09:05" and (14, 30) becomes
     * "14:30". Negative values are not padded.
     */
    private void updateTimeText(int value, int another)
    {
        String returnStr = "";
        if (value < 10)
        {
            returnStr = "0" + value + ":";
        }
        else
        {
            returnStr = "" + value + ":";
        }
        if (another < 10)
        {
            returnStr += "0" + another;
        }
        else
        {
            returnStr += "" + another;
        }
        timeSetTxt.setText(returnStr);
    }

    /**
     * Runs on the main thread with the worker's result; the cast in case 3 relies on
     * loadRoomDevices putting a List<RoomInfo> in obj.
     */
    @Override
    public void onMessage(Message msg)
    {
        switch (msg.what)
        {
            // The device cache reported an error; the same retry view appears as for an empty room
            // list.
            case 2:
                showRetry(null, R.string.no_condition_devide_tip);
                break;
            case 3:
                List<RoomInfo> roomList = (List<RoomInfo>) msg.obj;
                refreshListData(roomList);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the device trigger screen's reply: swaps in the returned events on the tapped device
     * row and, when a selection index came back, makes that device the only selected one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK; cancelled or other results are only logged.
        if (-1 != resultCode)
        {
            SecureLog.debug(TAG, "onActivityResult resultCode= " + resultCode);
            return;
        }

        if (null == data)
        {
            SecureLog.debug(TAG, "onActivityResult data is null");
            return;
        }

        Bundle bundle = data.getBundleExtra("result");
        if (null == bundle)
        {
            SecureLog.debug(TAG, "onActivityResult bundle is null");
            return;
        }

        // Only request 1604 from the device row click is handled; other request codes are ignored
        // after the null checks.
        if (1604 == requestCode)
        {
            if (null == bundle.getParcelableArrayList("list"))
            {
                return;
            }

            List<SmartSceneEvent> list = bundle.getParcelableArrayList("list");
            if (null != list && !list.isEmpty())
            {
                // An empty sceneInfoList means the rows are not built yet, so position could not
                // be used safely.
                if (sceneInfoList.isEmpty())
                {
                    SecureLog.debug(TAG, "onActivityResult newSceneInfoList is empty");
                    return;
                }

                SecureLog.debug(TAG, "newSceneInfoList is not null");
                // Position is the row index sent out with the request; -1 means it did not come
                // back.
                int position = data.getIntExtra("position", -1);
                int selecet = data.getIntExtra("select", -1);
                if (position > -1)
                {
                    SmartSceneInfo parent = sceneInfoList.get(position);
                    // A "select" value other than -1 clears every row and event, then marks only
                    // this device, so one device is selected at a time.
                    if (selecet != -1)
                    {
                        for (SmartSceneInfo smartSceneInfo : sceneInfoList)
                        {
                            smartSceneInfo.setSelected(false);
                            List<SmartSceneEvent> temp = smartSceneInfo.getSmartSceneEventList();
                            if (temp != null)
                            {
                                for (SmartSceneEvent event : temp)
                                {
                                    event.setSelected(false);
                                }
                            }

                        }
                        parent.setSelected(true);
                    }
                    // Replaces the device's trigger events with the returned ones; Save on tab 2
                    // later collects the selected ones.
                    parent.setSmartSceneEventList(list);
                    if (sceneEventGroups.size() > position)
                    {
                        // Stores the whole sceneInfoList at this index, only when the list of
                        // groups is long enough.
                        sceneEventGroups.set(position, sceneInfoList);
                    }
                }
                // Refreshes rows for any returned list, even when position was -1.
                sceneAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Back closes without a result; Save builds a "list" of events for the current tab plus
     * "tab_select", returns them with RESULT_OK and closes; the tabs switch views.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 返回上一页面
            case R.id.topdefault_leftbutton:
                finish();
                break;
            // 保存
            case R.id.topdefault_righttext:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Device tab: collects selected events only from device rows, since header rows
                // have a room name and no events.
                if (currentTab == 2)
                {
                    List<SmartSceneEvent> sceneEventList = new ArrayList<>();
                    List<SmartSceneEvent> eventList = new ArrayList<>();

                    for (SmartSceneInfo sInfo : sceneInfoList)
                    {
                        if (null == sInfo.getRoomName())
                        {
                            // Assumes each device row has an event list; refreshListData only adds
                            // rows whose list is not empty.
                            eventList.addAll(sInfo.getSmartSceneEventList());
                        }
                    }
                    for (SmartSceneEvent event : eventList)
                    {
                        if (event.isSelected()) // 找到被选择中的 ，
                        {
                            sceneEventList.add(event);
                        }
                    }
                    // With nothing selected, a toast is shown and the screen stays open without a
                    // result.
                    if (sceneEventList.isEmpty())
                    {
                        Toast.makeText(this, getString(R.string.execute_condition), Toast.LENGTH_LONG).show();
                        return;
                    }
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) sceneEventList);
                }
                else if (currentTab == 1)
                {
                    // Timer tab: at least one weekday must be chosen, or a toast is shown and the
                    // screen stays open.
                    String weekdays = getSelectedWeekdays();

                    if(CommonUtils.isBlank(weekdays))
                    {
                        ToastUtils.getInstance().show(R.string.selectdevice);
                        return;
                    }

                    List<SmartSceneEvent> sceneEventList = new ArrayList<>();
                    SmartSceneEvent event = new SmartSceneEvent();

                    // "TIMER" stands where a device serial would be, marking this event as time
                    // based.
                    event.setDeviceSN("TIMER");

                    event.setImageResId(R.mipmap.smart_scence_clock);
                    // The time is taken from the shown text in "HH:MM" form, as written by
                    // updateTimeText or restored from the saved cron.
                    String time = (String) timeSetTxt.getText();

                    SceneCondition outCron = new SceneCondition();
                    outCron.setType(SceneCondition.SceneConditionType.CRON);

                    SceneConditionCron cron=new SceneConditionCron();
                    Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new HashSet<>();

                    // Turns the index string into the SDK's day set; for "0,2" the set holds
                    // DAY_OF_WEEK_0 and DAY_OF_WEEK_2, and duplicates collapse in the HashSet.
                    String[] ds = weekdays.split(",");
                    if(ds!=null){
                        for(String d : ds){
                            ControlSegment.DAY_OF_WEEK dayOfWeek;
                            switch (Integer.valueOf(d)){
                                case 0 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0; break;
                                case 1 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_1; break;
                                case 2 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_2; break;
                                case 3 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_3; break;
                                case 4 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_4; break;
                                case 5 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_5; break;
                                case 6 :
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_6; break;
                                default :
                                    // Any index outside 0 to 6 maps to DAY_OF_WEEK_0;
                                    // getSelectedWeekdays only makes 0 to 6 from the seven rows.
                                    dayOfWeek = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0; break;
                            }
                            dayOfWeeks.add(dayOfWeek);
                        }
                    }
                    cron.setDayOfWeeks(dayOfWeeks);
                    cron.setTime(time);
                    // The loop checkbox becomes the cron's repeat flag, the same flag
                    // loadSavedSettings reads back into the box.
                    cron.setLoop(((CheckBox)findViewById(R.id.dialog_checkBox)).isChecked());
                    outCron.setConditionCron(cron);

                    event.setDescription(time);
                    event.setSceneCondition(outCron);

                    sceneEventList.add(event);

                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) sceneEventList);

                }
                else
                {
                    // Manual tab, and any other tab value: a single MANUL condition with the
                    // tap-to-start description.
                    List<SmartSceneEvent> sceneEventList = new ArrayList<>();
                    SmartSceneEvent event = new SmartSceneEvent();
                    SceneCondition outManul = new SceneCondition();
                    outManul.setType(SceneCondition.SceneConditionType.MANUL);
                    event.setSceneCondition(outManul);
                    event.setImageResId(R.mipmap.smart_scence_click);
                    event.setDescription(getString(R.string.my_scence_click_start));
                    sceneEventList.add(event);
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) sceneEventList);
                }
                // The caller gets the tab index too, so it can reopen this screen on the same tab
                // through "sceneTypeIndex".
                bundle.putInt("tab_select", currentTab);
                intent.putExtra("result", bundle);
                // RESULT_OK is -1, the same code this screen's own onActivityResult accepts.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tabFirst:

                switchTab(0);
                break;
            case R.id.tabSecond:

                switchTab(1);
                break;
            case R.id.tabThird:

                switchTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a time chosen in the dialog to the same "HH:MM" text the inline picker uses.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            updateTimeText(hourOfDay, minute);
        }
    };

    /**
     * Builds the dialog for any id, starting it from the hour and minute fields; onPrepareDialog
     * then sets it to the shown time.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Settings2 settings2 = new Settings2();
        settings2.setLevel(hour);
        settings2.setLimit(minute);
        settings2.setActive(true);
        TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, settings2);

        return dialog;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Tells the polling worker to stop and not post any message.
        destroyed = true;
    }

    /**
     * Before the dialog shows, parses the "HH:MM" text into hour and minute so the dialog opens at
     * the shown time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        String[] units = timeSetTxt.getText().toString().split(":");

        // Text without a colon is skipped and the dialog keeps its time; parts that are not
        // numbers are logged and skipped.
        if(units.length>1){
            try
            {
                int hourOfDay = Integer.parseInt(units[0], 10);
                int minute = Integer.parseInt(units[1], 10);

                ((TimePickerDialog)dialog).setTime(hourOfDay, minute);
            }
            catch(NumberFormatException e)
            {
                SecureLog.error(TAG, "time format err");
            }
        }
    }

    /**
     * Flattens rooms into header and device rows, marks triggers that match saved conditions as
     * selected, removes headers for rooms that end up with no rows, and refreshes the list.
     */
    public void refreshListData(List<RoomInfo> roomList)
    {
        // A null or empty room list shows the same retry view as the error case.
        if (null == roomList || roomList.isEmpty())
        {
            showRetry(null, R.string.no_condition_devide_tip);
            SecureLog.debug(TAG, " refreshListData roomList is null");
            return;
        }

        // Only the group list is cleared here; rows are appended to sceneInfoList.
        sceneEventGroups.clear();

        for (RoomInfo roomInfo : roomList) // 遍历房间信息
        {
            List<SmartDeviceInfo> smartDeviceList = roomInfo.getDevices();
            if (smartDeviceList == null || smartDeviceList.isEmpty())
            {
                // Rooms with no devices get no header row and no group entry.
                continue;
            }

            String roomName = roomInfo.getRoomName();
            // A header row has only a room name; the click handler and Save both use that to tell
            // it apart from device rows.
            SmartSceneInfo root = new SmartSceneInfo();
            root.setRoomName(roomName);
            sceneInfoList.add(root);

            sceneEventGroups.add(new ArrayList<SmartSceneInfo>());
            // Records the list size just after adding the header, to find out later whether any
            // device row followed it.
            int position = sceneInfoList.size();

            for (SmartDeviceInfo info : smartDeviceList) // 遍历设备信息
            {
                // Devices without product metadata are skipped, since their icons and triggers
                // come from it.
                if (info.getProductMeta() == null)
                {
                    continue;
                }
                // 一级菜单
                SmartSceneInfo parent = new SmartSceneInfo();
                parent.setDeviceName(info.getSmartHomeDevice().getName());
                parent.setDeviceSN(info.getDeviceSn());
                // Icon path depends on whether the device is online.
                parent.setIconPath(info.getSmartHomeDevice().isOnline()?info.getProductMeta().getOnlineIconPath():info.getProductMeta().getOfflineIconPath());
                parent.setImageResId(R.mipmap.icon_ilovefamilyb);
                // 二级菜单

                List<TriggerMeta> tempSceneTypeList = SmartDeviceManager.getInstance().getSupportedTriggers(info.getSmartHomeDevice().getManufacturer(),info.getSmartHomeDevice().getProductName());
                // One event row per supported trigger; isparentSlected becomes true if any of them
                // matches a saved condition.
                List<SmartSceneEvent> tempSmartSceneEventList = new ArrayList<>();
                boolean isparentSlected = false;
                for (TriggerMeta sceneType : tempSceneTypeList)
                {
                    SmartSceneEvent child = new SmartSceneEvent();
                    child.setTriggerMeta(sceneType);
                    child.setDescription(sceneType.getTitle());
                    child.setDeviceName(info.getSmartHomeDevice().getName());
                    child.setDeviceSN(info.getSmartHomeDevice().getSn());
                    child.setIconPath(info.getSmartHomeDevice().isOnline()?info.getProductMeta().getOnlineIconPath():info.getProductMeta().getOfflineIconPath());
                    child.setImageResId(R.mipmap.icon_ilovefamilyb);
                    // Saved conditions preselect triggers only when editing; in add mode every
                    // trigger starts unselected.
                    if (sceneEvents != null && !sceneEvents.isEmpty() && !addMode)
                    {
                        for (SmartSceneEvent smartSceneEvent : sceneEvents)
                        {
                            if (smartSceneEvent.getDeviceSN() == null)
                            {
                                continue;
                            }

                            // A match needs the same device serial and trigger name; the first
                            // match wins and ends the search.
                            if (smartSceneEvent.getDeviceSN().equals(info.getSmartHomeDevice().getSn()) && sceneType.getName().equals(smartSceneEvent.getTriggerMeta().getName()))
                            {
                                isparentSlected = true;
                                child.setSelected(true); // 已经被选择了
                                SceneCondition sceneCondition = smartSceneEvent.getSceneCondition();
                                if (sceneCondition != null && sceneCondition.getConditionAlaram() != null)
                                {
                                    ConditionAlarmParameter parameter = sceneCondition.getConditionAlaram().getConditionAlarmParameter();
                                    if (parameter != null)
                                    {
                                        // Only numeric triggers (FLOAT or INT) get the saved
                                        // threshold and operator copied onto the row.
                                        if (parameter.getValueType() == TriggerMeta.ValueType.FLOAT || parameter.getValueType() == TriggerMeta.ValueType.INT)
                                        {
                                            child.setThreshold(parameter.getThreshold());
                                            child.setOperator(parameter.getOperator());
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    tempSmartSceneEventList.add(child);
                }
                // 将二级菜单的信息关联到一级菜单
                if (!tempSmartSceneEventList.isEmpty())
                {
                    // A device with no supported triggers adds no row, so a room can be left with
                    // no rows.
                    parent.setSelected(isparentSlected);
                    parent.setSmartSceneEventList(tempSmartSceneEventList);
                    sceneInfoList.add(parent);
                }
            }

            // If nothing was added after the header, the header is the last row and is removed;
            // for example, with 3 rows already, the header makes 4, position is 4, no device is
            // added, and index 3 is removed.
            if (position == sceneInfoList.size()) // 房间下没有设备时移除房间标题
            {
                sceneInfoList.remove(position - 1);
            }
        }
        // The loading view is hidden even if every room was dropped and the list is empty.
        hideLoadingView();

        if (sceneInfoList != null && !sceneInfoList.isEmpty())
        {
            // 构建数据结构之后刷新当前数据
            sceneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 0: 无条件启动， 1：定时启动， 2：智能设备启动
     */
    public void switchTab(int index)
    {
        // The tip area is hidden first; only the device tab shows it again, so loading and retry
        // messages show only there.
        findViewById(R.id.execute_content_tip_info).setVisibility(View.GONE);
        switch (index)
        {
            case 0: // 第一个
                currentTab = 0;
                tabFirstImg.setBackgroundResource(R.mipmap.tab_start_select);
                tabFirstTxt.setTextColor(getResources().getColor(R.color.scren_text_selected));
                tabFirstTriangle.setVisibility(View.VISIBLE);

                tabSecondImg.setBackgroundResource(R.mipmap.tab_time);
                tabSecondTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabSecondTriangle.setVisibility(View.INVISIBLE);

                tabThirdImg.setBackgroundResource(R.mipmap.tab_device_default);
                tabThirdTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabThirdTriangle.setVisibility(View.INVISIBLE);

                tabBanner.setText(R.string.my_scence_click_start);

                // INVISIBLE rather than GONE keeps the list's space in the layout while it is
                // hidden.
                sceneListView.setVisibility(View.INVISIBLE);

                timeSetPart.setVisibility(View.GONE);

                break;
            case 1:

                currentTab = 1;
                tabFirstImg.setBackgroundResource(R.mipmap.tab_start);
                tabFirstTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabFirstTriangle.setVisibility(View.INVISIBLE);

                tabSecondImg.setBackgroundResource(R.mipmap.tab_time_select);
                tabSecondTxt.setTextColor(getResources().getColor(R.color.scren_text_selected));
                tabSecondTriangle.setVisibility(View.VISIBLE);

                tabThirdImg.setBackgroundResource(R.mipmap.tab_device_default);
                tabThirdTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabThirdTriangle.setVisibility(View.INVISIBLE);

                tabBanner.setText(R.string.my_scence_time_start);

                sceneListView.setVisibility(View.INVISIBLE);
                timeSetPart.setVisibility(View.VISIBLE);
                break;
            case 2:
                currentTab = 2;
                tabFirstImg.setBackgroundResource(R.mipmap.tab_start);
                tabFirstTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabFirstTriangle.setVisibility(View.INVISIBLE);

                tabSecondImg.setBackgroundResource(R.mipmap.tab_time);
                tabSecondTxt.setTextColor(getResources().getColor(R.color.scren_text_unselected));
                tabSecondTriangle.setVisibility(View.INVISIBLE);

                tabThirdImg.setBackgroundResource(R.mipmap.tab_smart_device);
                tabThirdTxt.setTextColor(getResources().getColor(R.color.scren_text_selected));
                tabThirdTriangle.setVisibility(View.VISIBLE);

                tabBanner.setText(R.string.my_scence_smart_advice);

                sceneListView.setVisibility(View.VISIBLE);
                timeSetPart.setVisibility(View.GONE);
                // Showing the tip area again brings back the device tab's loading or retry
                // message.
                findViewById(R.id.execute_content_tip_info).setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Toggles a weekday row; it works on the adapter's own item, which getSelectedWeekdays later
     * reads through getItems.
     */
    private static class WeekdayItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            RepeatDaysAdapter adapter = (RepeatDaysAdapter) parent.getAdapter();

            KeyValueItem item = adapter.getRepeatDay(position);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_radiobtn_selected_img);
            // Sets the checkbox at once for quick feedback, then flips the item so the next redraw
            // matches.
            checkBox.setChecked(!item.isEnabled());
            item.setEnabled(!item.isEnabled());

            adapter.notifyDataSetChanged();
        }
    }

}
