/*
 * Lets the user pick a room for the device whose ID is stored in preferences and returns the pick
 * to the caller. Rooms come from SmartDeviceManager's cache when it has entries, otherwise from an
 * IDeviceService query whose result is also written to preferences. Either way, each room becomes
 * a HashMap row in roomItems, which backs a SimpleAdapter. Tapping a row marks it with the
 * selected radio image and records selectedPosition; the confirm button returns that row's name
 * and ID with RESULT_OK. The top-bar add button opens a name dialog, validates the input, adds the
 * room through the service, appends a row and updates the cached room list.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartHomeRoomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG28 = SmartHomeRoomSelectActivity.class.getName();

    private SimpleAdapter roomAdapter;

    private ListView roomListView;

    /**
     * One map per room with keys familyRoomName, familyRoomID and roomRadioImg; the adapter
     * displays the name and radio image, while familyRoomID is only carried into the result.
     */
    private List<Map<String, Object>> roomItems;

    /**
     * Set from the caller's "roomName" extra; when it is non-blank, confirming without a new pick
     * closes the screen without setting a result.
     */
    private String roomName = null;

    /**
     * Index into roomItems of the tapped row; -1 until a row is tapped.
     */
    private int selectedPosition = -1;

    private View topBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    private ProgressBar progressBar;

    private String deviceId;

    private IDeviceService deviceService ;

    /**
     * RoomMeta list filled from the cache or replaced by the query result; the adapter reads
     * roomItems, not this list.
     */
    List<RoomMeta> roomList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_room_select);
        initViews();
    }

    private void initViews() {
        // The stored deviceId scopes both the room query and room creation.
        deviceId = PreferenceUtils.getString2("deviceId");
        deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        roomList = new ArrayList<>();
        topBar = findViewById(R.id.selectroom_topdefault_include);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        titleView = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.smart_home_device_select);
        progressBar = (ProgressBar) topBar.findViewById(R.id.top_progressBar);
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setImageResource(R.drawable.top_icon_rightbutton_add);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppBasicDialog.Builder builder = new AppBasicDialog.Builder(SmartHomeRoomSelectActivity.this, true);
                builder.setHint(getResources().getString(R.string.smart_home_input_room_name));
                builder.setTitle(R.string.input_room_name_title);
                builder.setMessage("");
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = builder.getInputText();
                        // Checks run in this order: blank after trimming, special characters, then
                        // more than 16 characters. The length check uses the untrimmed input, so "
                        // Kitchen  " counts as 11 characters and is sent to addRoom with its
                        // spaces.
                        if (input.trim().isEmpty()) {
                            ToastUtils.getInstance().show(R.string.room_name_not_null);
                        } else if(InputValidator.containsSpecialChar(input)) {
                            ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                        }else if (input.length() > 16) {
                            ToastUtils.getInstance().show(R.string.room_manage_name_check_length);
                        } else {
                            dialog.dismiss();
                            addRoom(builder.getInputText());
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        findViewById(R.id.confirmRoom).setOnClickListener(new ConfirmClickListener());

        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("roomName")) {
                roomName = extras.getString("roomName");
            }
        }

        roomListView = (ListView) findViewById(R.id.room_list_view);
        // The visible selection comes from the roomRadioImg value that selectRoom rewrites, not
        // from the list's own checked state.
        roomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roomListView.setOnItemClickListener(this);

        roomItems = new ArrayList<>();

        // Maps familyRoomName to the roomNameClass text view and the roomRadioImg resource id to
        // the image view of the same id.
        roomAdapter = new SimpleAdapter(this, roomItems, R.layout.adapter_smart_home_room_select, new String[] { "familyRoomName",
                "roomRadioImg" }, new int[] { R.id.roomNameClass, R.id.roomRadioImg });

        roomListView.setAdapter(roomAdapter);

        loadRooms();

    }

    private void loadRooms() {
        List<RoomMeta> cachedRoomList = SmartDeviceManager.getInstance().getCachedRoomList();
        // An empty cache is treated like a missing one and triggers a service query under a
        // loading dialog.
        if (cachedRoomList == null || cachedRoomList.isEmpty()) {
            this.queryRooms();
        } else {
            roomList.clear();
            roomList.addAll(cachedRoomList);
            this.fillRoomList(cachedRoomList);
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirmRoom) {
                // With no rooms, confirm only closes, so the caller gets no result.
                if (roomItems.isEmpty()) {
                    SmartHomeRoomSelectActivity.this.finish();
                } else {
                    Intent intent = getIntent();
                    if (selectedPosition != -1) {
                        // SimpleAdapter.getItem returns the map from roomItems, and fillRoomList
                        // and onRoomAdded create every one as a HashMap, so this cast holds.
                        HashMap<String, Object> roomItem =(HashMap<String, Object>) roomAdapter.getItem(selectedPosition);

                        // Name and ID are added to the Intent that launched this screen, so any
                        // extras it already carried are returned as well.
                        Bundle bundle = new Bundle();
                        bundle.putString("familyRoomName", (String) roomItem.get("familyRoomName"));
                        bundle.putString("familyRoomID", (String) roomItem.get("familyRoomID"));
                        intent.putExtras(bundle);

                        SmartHomeRoomSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                        SmartHomeRoomSelectActivity.this.finish();
                    } else {
                        // With no new pick, a caller that passed a room name keeps it; otherwise
                        // the user is asked to choose.
                        if (!CommonUtils2.isBlank(roomName)) {
                            SmartHomeRoomSelectActivity.this.finish();
                        } else {
                            ToastUtils.getInstance().show(R.string.please_select_room);
                        }
                    }
                }
            }
        }
    }

    private void selectRoom(int i) {
        // Every radio image is reset first, so only row i shows as selected after the redraw.
        for (Map<String, Object> item : roomItems) {
            item.put("roomRadioImg", R.mipmap.selectroom_radiobut_default);
        }

        HashMap<String, Object> obj = (HashMap<String, Object>) roomAdapter.getItem(i);
        obj.put("roomRadioImg", R.mipmap.selectroom_radiobut_selected);

        selectedPosition = i;

        roomAdapter.notifyDataSetChanged();
    }

    private void fillRoomList(List<RoomMeta> roomList) {
        // Clearing first makes the rows mirror exactly the given list; a null or empty list leaves
        // no rows.
        roomItems.clear();
        if (roomList == null || roomList.isEmpty()) {
            SecureLog.debug(TAG28, "no room");
        } else {
            for (RoomMeta room : roomList) {
                Map<String, Object> item = new HashMap<String, Object>();

                item.put("familyRoomName", room.getRoomName());
                item.put("familyRoomID", room.getRoomId());

                item.put("roomRadioImg", R.mipmap.selectroom_radiobut_default);

                roomItems.add(item);
            }
        }

        roomAdapter.notifyDataSetChanged();
    }

    private void queryRooms() {
        // The loading dialog is dismissed on both the success path and the exception path.
        showLoadingDialog(getString(R.string.dialog_loading), false);
        deviceService.queryRoomList(deviceId, new Callback() {
            @Override
            public void handle(Object o) {
                onRoomsLoaded((List<RoomMeta>) o);
            }
            public void onRoomsLoaded(List<RoomMeta> rooms) {
                dismissLoadingDialog();
                roomList = rooms;
                fillRoomList(roomList);
                String roomListStr;
                // A non-empty result is cached as JSON; a null or empty result stores the literal
                // "error", so this path never caches an empty list.
                if (rooms != null && !rooms.isEmpty()) {
                    roomListStr = new Gson().toJson(rooms);
                } else {
                    roomListStr = "error";
                }
                PreferenceUtils.putString2("smart_cache_room_list", roomListStr);
            }
            // A failed query only logs, leaving the list as it was and selectedPosition at -1.
            public void exception(ActionException e) {
                dismissLoadingDialog();
                SecureLog.error(TAG28, "query room error : " + e.getErrorMessage());
            }
        });
    }

    private void addRoom(String roomName) {
        RoomMeta room = new RoomMeta();
        room.setRoomName(roomName);
        showLoadingDialog(getString(R.string.room_manage_adding), false);
        deviceService.addRoom(deviceId, room, new Callback() {

            @Override
            public void handle(Object o) {
                onRoomAdded((RoomMeta) o);

            }
            // The new row takes its ID and name from the RoomMeta the service returns and is
            // appended unselected at the end of roomItems, so an existing selectedPosition still
            // points at the same room.
            public void onRoomAdded(RoomMeta room) {
                dismissLoadingDialog();
                String roomId = room.getRoomId();
                String roomName = room.getRoomName();
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("familyRoomName", roomName);
                item.put("roomRadioImg", R.mipmap.selectroom_radiobut_default);
                item.put("familyRoomID", roomId);
                ToastUtils.getInstance().show(R.string.error_ok);
                roomItems.add(item);
                roomAdapter.notifyDataSetChanged();

                // The cached list is passed to updateRoomList together with the new room and 0,
                // then written back through cacheRoomList.
                List<RoomMeta> roomList = SmartDeviceManager.getInstance().getCachedRoomList();
                SmartDeviceManager.getInstance().updateRoomList(roomList, room, 0);
                SmartDeviceManager.getInstance().cacheRoomList(roomList);
            }

            public void exception(ActionException e) {
                dismissLoadingDialog();
                // Errors are reported through ActionErrorHandler with the add-room title string;
                // no row is added.
                ActionErrorHandler.handleErrorWithResId(e, R.string.room_manage_add_title, TAG28);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes roomItems directly.
        selectRoom(position);
    }
}
