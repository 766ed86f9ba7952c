/*
 * Lets the user pick the device actions a smart scene will run, grouped under room headers.
 * onCreate reads the already chosen actions from the launching intent. A background task then
 * waits for the cached device list and posts the built rooms to the handler, and the handler fills
 * sceneInfoList with header rows and device rows. Tapping a device row opens a per-device action
 * picker, and its result replaces that row's events. Save returns every selected event together
 * with the position this screen was launched with.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.SelectStartConditionAdapter;
import com.fenvato.smarthome.common.entity.RoomInfo;
import com.fenvato.smarthome.common.entity.SmartDeviceInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 选择场景执行动作页面
 *
 */
public class SelectSceneActionActivity extends BaseActivity implements View.OnClickListener, WeakHandler.MessageReceiver {

    /**
     * topView
     */
    private TextView titleView;
    private TextView rightText;
    private ImageView leftButton;

    /**
     * 分组的房间名
     */
    private TextView roomBanner;


    /**
     * 数据列表
     */
    private ListView listView;
    /**
     * Holds the same sceneInfoList instance as the activity, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private SelectStartConditionAdapter adapter = null;
    /**
     * Set in onDestroy. The background wait loop stops on it and skips posting a result.
     */
    private boolean destroyed = false;
    /**
     * Carries the background results to onMessage: what 2 means the cache reported an error, and 3
     * carries the room list in obj.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler = null;

    /**
     * 执行设备和apk场景
     */
    private List<SmartSceneInfo> sceneInfoList = new ArrayList<>();
    /**
     * Actions chosen before this screen opened. They are used only to preselect matching actions
     * when rows are built.
     */
    private List<SmartSceneEvent> sceneEventList = new ArrayList<>();
    /**
     * Copied from the "add" flag of the incoming bundle, and only when that bundle has an action
     * list.
     */
    private boolean addMode = false;

    /**
     * The order matters here: the handler must exist before loadRooms starts the thread that posts
     * to it, and sceneEventList is read before any rows are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_action);
        initViews();
        handler = new WeakHandler<>(this);
        sceneEventList = getSceneActions();
        loadRooms();
    }

    private void initViews() {
        //加载标题栏
        showLoading(R.id.selectScene_topdefault_include, null);
        // top title bar
        View titleBarView = findViewById(R.id.selectScene_topdefault_include);
        // Pads the title bar top by the status bar height so the bar's content sits below the
        // system status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBarView.setPadding(titleBarView.getPaddingLeft(), statusBarHeight, titleBarView.getPaddingRight(), titleBarView.getPaddingBottom());
        titleView = (TextView) findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.scene_action);
        rightText = (TextView) findViewById(R.id.topdefault_righttext);
        rightText.setText(R.string.save);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        leftButton = (ImageView) findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(this);
        roomBanner = (TextView) findViewById(R.id.room_banner);
        // 加载ListView相关配置
        listView = (ListView) findViewById(R.id.select_item_listview);
        // A mixed list in which rows with a room name are headers and rows without one are
        // devices. The adapter gets this exact instance, so later code clears and refills it
        // instead of replacing it.
        sceneInfoList = new ArrayList<>();
        adapter = new SelectStartConditionAdapter(this, sceneInfoList, true, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only device rows, which have no room name, open the action picker. Taps on
                // headers do nothing.
                if (null == sceneInfoList.get(position).getRoomName()) {
                    Intent intent = new Intent(SelectSceneActionActivity.this, SelectDeviceIFTTTActivity.class);
                    Bundle bundle = new Bundle();
                    if (null != sceneInfoList.get(position)) {
                        bundle.putParcelable("smartSceneInfo", sceneInfoList.get(position));
                    }
                    // Forwards the "result" bundle this screen was started with, unchanged, under
                    // the key "fBundle".
                    Intent firstIntent = getIntent();
                    if (null != firstIntent) {
                        Bundle firstBundle = firstIntent.getBundleExtra("result");
                        if (null != firstBundle) {
                            intent.putExtra("fBundle", firstBundle);
                        }
                    }
                    intent.putExtra("result", bundle);
                    // The row position goes out with the request and comes back in the result,
                    // which tells onActivityResult which row to update.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1603);
                }
            }
        });
    }

    /**
     * 获取场景已动作下设备从前一界面传递数据
     */
    private List<SmartSceneEvent> getSceneActions() {
        // Returns the incoming "actionList" only when it exists and is non-empty, and otherwise a
        // new empty list.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("result");
            if (null != bundle && null != bundle.getParcelableArrayList("actionList")) {
                addMode = bundle.getBoolean("add", false);
                List<SmartSceneEvent> actions = bundle.getParcelableArrayList("actionList");
                if (null != actions && !actions.isEmpty()) {
                    return actions;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 在所有有ifttt的设备下添加"执行动作"的条件
     *
     * @param deviceInfo         设备信息
     */
    private void addDeviceScenes(SmartDeviceInfo deviceInfo) {
        // Builds one event for each action the device's manufacturer and product offer. A device
        // with no actions adds no row.
        List<ActionMeta> totalIftttActionList = SmartDeviceManager.getInstance().getIftttActions(deviceInfo.getSmartHomeDevice().getManufacturer(), deviceInfo.getSmartHomeDevice().getProductName());
        List<SmartSceneEvent> subTriggersList = new ArrayList<>();
        boolean isSelect = false;
        for (ActionMeta iftttActionMeta : totalIftttActionList) {
            SmartSceneEvent smartSceneEvent = new SmartSceneEvent();
            smartSceneEvent.setDescription(iftttActionMeta.getTitle());
            smartSceneEvent.setActionMeta(iftttActionMeta);
            smartSceneEvent.setDeviceName(deviceInfo.getSmartHomeDevice().getName());
            smartSceneEvent.setDeviceSN(deviceInfo.getSmartHomeDevice().getSn());
            smartSceneEvent.setIconPath(deviceInfo.getSmartHomeDevice().isOnline() ? deviceInfo.getProductMeta().getOnlineIconPath() : deviceInfo.getProductMeta().getOfflineIconPath());
            smartSceneEvent.setImageResId(R.mipmap.icon_ilovefamilyb);
            // An action starts selected when an earlier chosen event has the same device serial
            // and the same action name. A chosen event with no serial never matches.
            for (SmartSceneEvent sceneEvent : sceneEventList) {
                if (sceneEvent.getDeviceSN() != null && sceneEvent.getDeviceSN().equals(deviceInfo.getSmartHomeDevice().getSn()) && iftttActionMeta.getName().equals(sceneEvent.getActionMeta().getName())) {
                    smartSceneEvent.setSelected(true);
                    isSelect = true;
                    break;
                }
            }
            subTriggersList.add(smartSceneEvent);
        }
        // For example, if a device offers on and off and the earlier list holds off for this
        // serial, then off and the device row both start selected.
        if (!subTriggersList.isEmpty()) {
            SmartSceneInfo smartSceneInfo = new SmartSceneInfo();
            smartSceneInfo.setSelected(isSelect);
            smartSceneInfo.setSmartSceneEventList(subTriggersList);
            smartSceneInfo.setDeviceName(deviceInfo.getSmartHomeDevice().getName());
            smartSceneInfo.setDeviceSN(deviceInfo.getDeviceSn());
            smartSceneInfo.setIconPath(deviceInfo.getSmartHomeDevice().isOnline() ? deviceInfo.getProductMeta().getOnlineIconPath() : deviceInfo.getProductMeta().getOfflineIconPath());
            smartSceneInfo.setImageResId(R.mipmap.icon_ilovefamilyb);
            sceneInfoList.add(smartSceneInfo);
        }
    }

    /**
     * 将房间名相同的合并
     *
     * @param list list of room
     */
    private List<RoomInfo> groupRoomsByName(List<RoomInfo> list) {
        // Merges rooms that share a name by appending the devices of later rooms to the first
        // device list seen for that name. The output order follows HashMap iteration, not input
        // order. For example, Kitchen[a], Hall[b], Kitchen[c] gives Kitchen[a,c] and Hall[b].
        List<RoomInfo> newList = new ArrayList<>();
        Map<String, List<SmartDeviceInfo>> roomDeviceMap = new HashMap<>();
        for (RoomInfo room : list) {
            String roomName = room.getRoomName();
            if (roomDeviceMap.containsKey(roomName)) {
                roomDeviceMap.get(roomName).addAll(room.getDevices());
            } else {
                roomDeviceMap.put(roomName, room.getDevices());
            }
        }
        for (Map.Entry<String, List<SmartDeviceInfo>> entry : roomDeviceMap.entrySet()) {
            RoomInfo newRoom = new RoomInfo(entry.getKey());
            newRoom.setDevices(entry.getValue());
            newList.add(newRoom);
        }
        return newList;
    }

    /**
     * 加载房间及设备，注意：只加在有条件调节功能的设备
     */
    private void loadRooms() {
        // Runs off the main thread because it polls SmartSceneActivity's cached device list every
        // 200 ms until the list is non-null or the screen is destroyed.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 等待设备加载完成
                while (!destroyed && null == SmartSceneActivity.getCachedDeviceList()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop keeps polling.
                        SecureLog.debugThrowable(TAG, "", e);
                    }
                }

                if (!destroyed) {
                    // The string "error" in the cache marks a failed load and leads to the retry
                    // view through message 2.
                    if (!"error".equals(SmartSceneActivity.getCachedDeviceList())) {
                        // Rooms are built on the background thread, and views are touched only
                        // from onMessage.
                        List<RoomInfo> roomInfoList = SmartDeviceManager.getInstance().buildRoomInfoList(SmartSceneActivity.getCachedDeviceList());
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = roomInfoList;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Handles what loadRooms posts. Code 2 shows the retry view with the no-condition-device tip,
     * and code 3 rebuilds the list, relying on obj being the List<RoomInfo> that loadRooms sent.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 2:
                showRetry(null, R.string.no_condition_devide_tip);
                break;
            case 3:
                refreshListData((List<RoomInfo>) msg.obj);
                break;
            default:
                break;
        }
    }


    /**
     * Ignores any result that is not RESULT_OK or has no "result" bundle. For request 1603, a
     * non-empty "list" replaces the events of the row at "position".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            SecureLog.debug(TAG, "onActivityResult resultCode= " + resultCode);
            return;
        }
        if (null == data) {
            SecureLog.debug(TAG, "onActivityResult data is null");
            return;
        }
        Bundle bundle = data.getBundleExtra("result");
        if (null == bundle) {
            SecureLog.debug(TAG, "onActivityResult bundle is null");
            return;
        }
        //选中的events
        if (1603 == requestCode) {
            List<SmartSceneEvent> newScenceInfoList = bundle.getParcelableArrayList("list");
            if (null == newScenceInfoList || newScenceInfoList.isEmpty()) {
                // An empty or missing list leaves the row and its selection untouched.
                return;
            }
            SecureLog.debug("onActivityResult--246", "newScenceInfoList is not null.");
            int position = data.getIntExtra("position", -1);
            // A "select" extra of -1, or no extra at all, clears the row's selected flag, and any
            // other value sets it.
            int isSelectState = data.getIntExtra("select", -1);
            if (position > -1) {
                SmartSceneInfo smartSceneInfo = sceneInfoList.get(position);
                smartSceneInfo.setSmartSceneEventList(newScenceInfoList);
                smartSceneInfo.setSelected(isSelectState != -1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Back finishes with no result. Save returns the selected events under "list" with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_righttext:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<SmartSceneEvent> selectEventList = new ArrayList<>();
                ArrayList<SmartSceneEvent> totalEventList = new ArrayList<>();
                for (SmartSceneInfo smartSceneInfo : sceneInfoList) {
                    // Only device rows carry events, so header rows are skipped.
                    if (null == smartSceneInfo.getRoomName()) {
                        totalEventList.addAll(smartSceneInfo.getSmartSceneEventList());
                    }
                }
                for (SmartSceneEvent smartSceneEvent : totalEventList) {
                    if (smartSceneEvent.isSelected()) {
                        selectEventList.add(smartSceneEvent);
                    }
                }
                bundle.putParcelableArrayList("list", selectEventList);
                intent.putExtra("result", bundle);
                // Echoes the position this screen was launched with, or -1 when none was given, so
                // the caller can match the result.
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the polling loop in loadRooms exit.
        destroyed = true;
    }

    /**
     * Rebuilds sceneInfoList from scratch. Null or empty input shows the retry view and keeps the
     * old rows.
     */
    public void refreshListData(List<RoomInfo> roomList) {
        if (null == roomList || roomList.isEmpty()) {
            showRetry(null, R.string.no_execute_devide_tip);
            SecureLog.debug(TAG, " refreshListData roomList is null");
            return;
        }
        sceneInfoList.clear();
        List<RoomInfo> newRoomList = groupRoomsByName(roomList);
        for (RoomInfo room : newRoomList) {
            List<SmartDeviceInfo> deviceInfoList = room.getDevices();
            if (null == deviceInfoList || deviceInfoList.isEmpty()) {
                continue;
            }
            String roomName = room.getRoomName();
            // After the loop the banner shows the name of the last room that had devices.
            roomBanner.setText(roomName);
            SmartSceneInfo smartSceneInfo = new SmartSceneInfo();
            smartSceneInfo.setRoomName(roomName);
            sceneInfoList.add(smartSceneInfo);
            // i is the list size right after the header is added, and if no device adds a row, the
            // header at i - 1 is removed. For example, 4 existing rows plus the header makes 5,
            // and with no device rows index 4 is removed.
            int i = sceneInfoList.size();
            for (SmartDeviceInfo deviceInfo : deviceInfoList) {
                // Devices without product metadata are skipped, because the icon paths are read
                // from it.
                if (deviceInfo.getProductMeta() != null) {
                    addDeviceScenes(deviceInfo);
                }
            }

            // 房间下没有可执行动作的设备时，移除房间标题
            if (i == sceneInfoList.size()) {
                sceneInfoList.remove(i - 1);
            }
        }

        // If no room had any device with actions, the list is empty and the retry view shows
        // instead.
        if (!sceneInfoList.isEmpty()) {
            showContent();
            adapter.notifyDataSetChanged();
        } else {
            showRetry(null, R.string.no_execute_devide_tip);
        }

    }
}
