/*
 * Shows the home's rooms as a tappable list and opens the room editor to add, rename or delete
 * one. Rooms come from the room cache kept by SmartDeviceManager when it holds any; otherwise they
 * are fetched from the device service, and the result is saved to preferences. The editor is
 * started for result with request code 4, and a returned "isChange" reloads the list. The `rooms`
 * list and the adapter's `items` rows are built in the same order, so a list position picks the
 * matching RoomMeta. Both the back button and the header's left button report RESULT_OK only when
 * at least one room row is shown.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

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
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartHomeRoomManageActivity extends BaseActivity {

    private String homeId;
    private IDeviceService deviceService;
    private ListView mListView;

    private int selectedIndex = 0;

    private int selectedPosition = -1;

    private String initialRoomName = null;

    private static final String TAG27 = SmartHomeRoomManageActivity.class.getName();

    private boolean isAssignRoom = false;

    private ImageView leftBtn, rightBtn;

    /**
     * Backing rows for the SimpleAdapter, one map per room. The adapter holds this exact list, so
     * it is cleared and refilled in place and never replaced.
     */
    private List<Map<String, Object>> items = null;

    private SimpleAdapter adapter = null;

    private int tittleId = 0;

    private TextView centerTitleView;

    private ProgressBar progressBar;
    private View included;
    private boolean hasLoadRoom = false;
    /**
     * Room objects in list order, read by the item click handler. The cache path refills it in
     * place; the server path swaps in the returned list or an empty one.
     */
    List<RoomMeta> rooms ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_room_manage);
        initViews();
    }

    private void initViews() {
        // 信息初始化
        homeId = BaseApplication.tag;
        deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        rooms = new ArrayList<RoomMeta>();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("roomName")) {
                initialRoomName = bundle.getString("roomName");
            }
            // The flag only chooses the header title here; without extras the title is always the
            // room management one.
            isAssignRoom = intent.getBooleanExtra("isAssignRoom", false);
            if (isAssignRoom) {
                tittleId = R.string.smart_home_device_select;
            } else {
                tittleId = R.string.room_manage;
            }
        } else {
            tittleId = R.string.room_manage;
        }

        // 界面元素初始化
        included = findViewById(R.id.selectroom_topdefault_include);
        // The header's top padding is set to the status bar height so the title bar sits below the
        // status bar rather than under it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        included.setPadding(
                included.getPaddingLeft(),
                statusBarHeight,
                included.getPaddingRight(),
                included.getPaddingBottom());

        centerTitleView = (TextView) included
                .findViewById(R.id.topdefault_centertitle);
        centerTitleView.setText(tittleId);
        progressBar = (ProgressBar) included.findViewById(R.id.top_progressBar);
        leftBtn = (ImageView) included
                .findViewById(R.id.topdefault_leftbutton);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The caller gets RESULT_OK only when rows are shown; with no rows the activity
                // finishes without setting a result.
                if (items != null && items.size() > 0) {
                    setResult(RESULT_OK);
                }
                finish();

            }
        });

        // 右按钮
        rightBtn = (ImageView) included
                .findViewById(R.id.topdefault_rightbutton);

        rightBtn.setImageResource(R.drawable.top_icon_rightbutton_add);



        mListView = (ListView) findViewById(R.id.room_list_view);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmartHomeRoomManageActivity.this, SmartHomeRoomManageEditActivity.class);
                intent.putExtra("From", "edit_room");
                // `position` indexes `rooms` directly, which holds because refreshAdapter adds one
                // row per room in the same order. The whole RoomMeta is passed so the editor can
                // match it in the cache on delete.
                intent.putExtra("roomMeta",rooms.get(position));
                intent.putExtra("RoomName", rooms.get(position).getRoomName());
                intent.putExtra("RoomId", rooms.get(position).getRoomId());
                // Request code 4 is shared with the add button, so onActivityResult treats add,
                // rename and delete results the same.
                startActivityForResult(intent, 4);
            }
        });




        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SmartHomeRoomManageActivity.this, SmartHomeRoomManageEditActivity.class);
                intent.putExtra("From", "add_room");
                // No room extras are sent, so the editor starts with an empty name and hides its
                // delete button.
                startActivityForResult(intent, 4);
            }
        });


        items = new ArrayList<Map<String, Object>>();
        // Only the name and icon keys are bound to views; "familyRoomID" is stored in each row but
        // not shown.
        adapter = new SimpleAdapter(SmartHomeRoomManageActivity.this, items, R.layout.adapter_smart_home_room_manager,
                new String[]{"familyRoomName", "roomRadioImg"},
                new int[]{R.id.roomNameClass, R.id.roomRadioImg});
        mListView.setAdapter(adapter);

        loadRooms();

    }

    private void loadRooms() {
        // An empty cached list counts as missing and triggers a server query, so a home with no
        // rooms is queried again on every load.
        List<RoomMeta> roomMetas = SmartDeviceManager.getInstance().getCachedRoomList();

        if (roomMetas == null || roomMetas.isEmpty()) {
            showLoadingDialog(getString(R.string.dialog_loading), true);
            queryRoomsFromServer();
        } else {
            // The cached list is copied into `rooms`, not shared, so later changes to the cache do
            // not silently shift the positions of the shown rows.
            rooms.clear();
            rooms.addAll(roomMetas);
            refreshAdapter(roomMetas);
        }

    }

    private void refreshAdapter(List<RoomMeta> roomMetas) {
        // The rows are cleared first, so a null or empty list still empties the view before
        // notifyDataSetChanged.
        items.clear();
        if (roomMetas == null || roomMetas.isEmpty()) {
            SecureLog.debug(TAG27, "no room");
        } else {
            for (RoomMeta roomMeta : roomMetas) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("familyRoomName", roomMeta.getRoomName());
                item.put("familyRoomID", roomMeta.getRoomId());
                // Every row gets the same gray arrow icon; it does not mark a selection.
                item.put("roomRadioImg", R.mipmap.jt_right_gray);
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void queryRoomsFromServer() {
        deviceService.queryRoomList(homeId, new com.huawei.netopen.mobile.sdk.Callback<List<RoomMeta>>() {
            @Override
            public void handle(List<RoomMeta> roomMetas) {
                dismissLoadingDialog();
                // A null reply becomes an empty list so the item click handler never reads a null
                // `rooms`.
                rooms = roomMetas != null ? roomMetas : new ArrayList<RoomMeta>();

                refreshAdapter(roomMetas);

                // An empty or null reply is stored as the literal "error" instead of JSON, so
                // readers of this key can tell a failed or empty fetch from a real list.
                PreferenceUtils.putString2("smart_cache_room_list",roomMetas != null && !roomMetas.isEmpty() ? new Gson().toJson(roomMetas) : "error");

            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                SecureLog.error(TAG27, "query room error : " + e.getErrorMessage() + " : " + e.getErrorCode());
                // The loading dialog is dismissed before the error is reported, and `rooms` and
                // the rows keep their previous contents.
                ActionErrorHandler.handleError(e, getString(R.string.query_room_failed), TAG27);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // A missing "isChange" extra defaults to true and forces a reload; the editor sends
            // false only when a rename leaves the name unchanged.
            if (data.getBooleanExtra("isChange", true)) {
                loadRooms();

            }
        }


    }

    @Override
    public void onBackClick() {
        // Mirrors the left button: RESULT_OK when rows exist, otherwise the base class's default
        // back handling.
        if (items != null && items.size() > 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackClick();
        }
    }
}
