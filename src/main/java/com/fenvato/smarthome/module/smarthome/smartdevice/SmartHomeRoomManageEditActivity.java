/*
 * Adds, renames or deletes one room through the device service, in the mode given by the "From"
 * extra ("add_room" or "edit_room"). The save button validates the name typed in the header's
 * screen, then calls addRoom or modifyRoom; the delete button asks for confirmation before
 * deleteRoom. Each success updates the room list cached in SmartDeviceManager and writes it back.
 * A rename also moves the room's devices in the device cache to the new name. The activity then
 * returns RESULT_OK with "isChange" true so the caller reloads its list. Failures show a toast and
 * keep the screen open so the user can retry.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.MaxLengthFilter;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.ClearEditText;

import java.util.List;

public class SmartHomeRoomManageEditActivity extends BaseActivity {

    private ClearEditText roomNameInput;
    private ProgressBar progressBar;
    private String fromAction = "";
    private TextView centerTitleView;
    private int tittleId = 0;

    private String roomName = "";
    private String roomId = "";
    /**
     * Read from preferences when the activity object is constructed, before onCreate, and passed
     * as the first argument of every room call here.
     */
    private String deviceId = PreferenceUtils.getString2("deviceId");
    private RoomMeta roomMeta = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_room_manage_edit);
        Intent intent = getIntent();
        // The mode string decides both the screen setup and the save action; any value other than
        // the two known ones gets no title text and a save button that does nothing after
        // validation.
        fromAction = intent.getStringExtra("From");
        roomName = intent.getStringExtra("RoomName");
        roomId = intent.getStringExtra("RoomId");
        initViews();
    }


    private void initViews() {
        View contentView = findViewById(R.id.catmanagertopdefault_includ);

        //获取当前手机的状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());

        //让根布局往下移口一个状态栏的高度
        contentView.setPadding(
                contentView.getPaddingLeft(),
                statusBarHeight,
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());

        ImageView leftBtn;
        TextView rightTextView;

        leftBtn = (ImageView) contentView.findViewById(R.id.topdefault_leftbutton);
        rightTextView = (TextView) contentView.findViewById(R.id.topdefault_righttext);
        centerTitleView = (TextView) contentView.findViewById(R.id.topdefault_centertitle);
        Button delete_room = (Button) findViewById(R.id.btn_delete_room);
        roomNameInput = (ClearEditText) findViewById(R.id.etwc_room_name);

        // The filter limits typed input to 16 characters; the save handler checks the same limit
        // again on the final text.
        InputFilter[] filters = new InputFilter[]{
                new MaxLengthFilter(16, R.string.room_manage_name_check_length)
        };
        roomNameInput.setFilters(filters);
        progressBar = (ProgressBar) contentView.findViewById(R.id.top_progressBar);

        if ("add_room".equals(fromAction)) {
            tittleId = R.string.room_manage_add_title;
            delete_room.setVisibility(View.GONE);

        } else if ("edit_room".equals(fromAction)) {
            // Only the edit path reads the parcelable room; it is later used to find the room in
            // the cache after a delete.
            roomMeta = getIntent().getParcelableExtra("roomMeta");
            tittleId = R.string.room_manage_edit_title;
            roomNameInput.setText(roomName);
            // Puts the cursor after the prefilled name so the user can edit from its end.
            roomNameInput.setSelection(roomNameInput.getText().length());
            delete_room.setVisibility(View.VISIBLE);

            delete_room.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AppBasicDialog.Builder dia = new AppBasicDialog.Builder(
                            SmartHomeRoomManageEditActivity.this, false);
                    dia.setTitle(R.string.notice);
                    dia.setMessage(R.string.room_manage_delete_dialog);
                    dia.setPositiveButton(
                            R.string.cloud_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Uses the `roomId` field taken from the intent, not the
                                    // parcelable room's id.
                                    deleteRoom(roomId);
                                }
                            });
                    dia.setNegativeButton(R.string.cloud_no, new DismissOnClickListener());
                    AppBasicDialog diaInvite = dia.create();
                    diaInvite.show();

                }

            });
        }

        centerTitleView.setText(tittleId);
        // 左按钮
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

            ;
        });

        // 右按钮
        rightTextView.setText(R.string.save);
        rightTextView.setVisibility(View.VISIBLE);

        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: blank name, then special
                // characters, then more than 16 characters. Each failure shows its own toast.
                if (CommonUtils.isBlank(roomNameInput.getInputText())) {
                    ToastUtils.getInstance().show(
                            R.string.room_manage_name_null);
                    return;
                }

                if (InputValidator.containsSpecialChar(roomNameInput.getInputText())) {
                    ToastUtils.getInstance().show(
                            R.string.contains_illegal_characters_tip);
                    return;
                }
                if (roomNameInput.getInputText().length() > 16) {
                    ToastUtils.getInstance().show(
                            R.string.room_manage_name_check_length);
                    return;
                }


                if ("add_room".equals(fromAction)) {
                    addRoom(roomNameInput.getInputText());
                } else if ("edit_room".equals(fromAction)) {

                    // An unchanged name skips the server call and returns "isChange" false, so the
                    // caller does not reload its list.
                    if (roomName.equals(roomNameInput.getInputText())) {

                        Intent intent = new Intent();
                        intent.putExtra("From", fromAction);
                        intent.putExtra("isChange", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        modifyRoom(roomId, roomNameInput.getInputText());
                    }
                }


            }
        });
    }

    /**
     * 新增房间
     */
    private void addRoom(final String roomName) {
        // Only the name is set; the reply's RoomMeta, with the id assigned by the server, is what
        // goes into the cache.
        RoomMeta roomMeta = new RoomMeta();
        roomMeta.setRoomName(roomName);
        showLoadingDialog(getString(R.string.room_manage_adding), false);
        ServiceLocator.deviceService.addRoom(deviceId, roomMeta, new com.huawei.netopen.mobile.sdk.Callback<RoomMeta>() {
            @Override
            public void handle(RoomMeta roomMeta) {
                dismissLoadingDialog();

                String id = roomMeta.getRoomId();
                String name = roomMeta.getRoomName();

                SecureLog.debug(TAG, "add room success");

                List<RoomMeta> roomMetas = SmartDeviceManager.getInstance().getCachedRoomList();
                // The cached list is changed in place with flag 0 and then written back. The same
                // list object is then passed to cacheRoomList.
                SmartDeviceManager.getInstance().updateRoomList(roomMetas, roomMeta, 0);
                SmartDeviceManager.getInstance().cacheRoomList(roomMetas);

                Intent intent = new Intent();
                intent.putExtra("From", fromAction);
                // "isChange" true makes the caller reload from the updated cache, not from the
                // server.
                intent.putExtra("isChange", true);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                ToastUtils.getInstance().show(e.getErrorMessage());
                SecureLog.error(TAG, "add room error : " + e.getErrorMessage());
            }

        });
    }

    /**
     * 删除房间
     */
    private void deleteRoom(String roomId) {
        showLoadingDialog(getString(R.string.room_manage_deleting), false);
        ServiceLocator.deviceService.deleteRoom(deviceId, roomId, new com.huawei.netopen.mobile.sdk.Callback<DeleteRoomResult>() {
            @Override
            public void handle(DeleteRoomResult deleteRoomResult) {
                dismissLoadingDialog();
                // A reply whose isSuccess is false still dismisses the dialog but changes no cache
                // and keeps the screen open.
                boolean deleted = deleteRoomResult.isSuccess();
                SecureLog.debug(TAG, "delete room : " + deleted);
                if (deleted) {
                    List<RoomMeta> roomMetas = SmartDeviceManager.getInstance().getCachedRoomList();
                    // This `roomMeta` is the field from the intent, which is null in add mode. The
                    // delete button is only shown in edit mode.
                    SmartDeviceManager.getInstance().updateRoomList(roomMetas, roomMeta, 1);
                    SmartDeviceManager.getInstance().cacheRoomList(roomMetas);

// 设置intent, 设置状态代码

                    Intent intent = new Intent();
                    intent.putExtra("From", fromAction);
                    intent.putExtra("isChange", true);
                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    ToastUtils.getInstance().show(R.string.error_failed);
                }

            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();

                String errorMessage = e.getErrorMessage();
                // A server message containing "Device Exists in Room" is turned into a localized
                // toast; any other message is shown as it came.
                if (!CommonUtils2.isBlank(errorMessage) && errorMessage.contains("Device Exists in Room")) {
                    ToastUtils.getInstance().show(R.string.room_manage_device_exists);
                } else {
                    ToastUtils.getInstance().show(e.getErrorMessage());
                }
                SecureLog.error(TAG, "delete room error : " + e.getErrorMessage());
            }
        });
    }


    /**
     * 修改房间名
     */
    private void modifyRoom(String roomId, String roomName) {
        // This local RoomMeta hides the field and is the object captured by the callback below. It
        // carries the old id and the new name.
        RoomMeta roomMeta = new RoomMeta();
        roomMeta.setRoomId(roomId);
        roomMeta.setRoomName(roomName);
        showLoadingDialog(getString(R.string.room_manage_renaming), false);

        ServiceLocator.deviceService.modifyRoom(deviceId, roomMeta, new com.huawei.netopen.mobile.sdk.Callback<ModifyRoomResult>() {
            @Override
            public void handle(ModifyRoomResult modifyRoomResult) {

                dismissLoadingDialog();
                boolean modified = modifyRoomResult.isSuccess();
                SecureLog.debug(TAG, "modify room : " + modified);
                if (modified) {

                    List<RoomMeta> roomMetas = SmartDeviceManager.getInstance().getCachedRoomList();
                    // Flag 2 is passed with the renamed room, and only after that is its id
                    // replaced by the new name.
                    SmartDeviceManager.getInstance().updateRoomList(roomMetas, roomMeta, 2);
                    // The gateway names a room by its name (the SDK's room id), so the renamed room's id is its new name.
                    roomMeta.setRoomId(roomMeta.getRoomName());
                    SmartDeviceManager.getInstance().cacheRoomList(roomMetas);
                    // The room's devices move to its new name in the device cache too.
                    List<SmartHomeDevice> devices = SmartDeviceManager.getInstance().getCachedDeviceList();
                    // The loop compares each device's room id with the old `roomId` parameter. For
                    // example, if room "Kitchen" is renamed to "Dining", every device whose room
                    // id is "Kitchen" gets room id and room name "Dining".
                    for (SmartHomeDevice device : devices) {
                        if (roomId.equals(device.getRoomId())) {
                            device.setRoomId(roomName);
                            device.setRoomName(roomName);
                        }
                    }
                    // The device cache is written back so device screens show the room's new name
                    // without a server query.
                    SmartDeviceManager.getInstance().cacheDeviceList(devices);


                    Intent intent = new Intent();
                    intent.putExtra("From", fromAction);
                    intent.putExtra("isChange", true);
                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    // A refused rename leaves both caches unchanged and keeps the screen open for
                    // another try.
                    ToastUtils.getInstance().show(R.string.error_failed);
                }
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                // The server's error message is shown as is, and the screen stays open.
                ToastUtils.getInstance().show(e.getErrorMessage());
                SecureLog.error(TAG, "modify room error : " + e.getErrorMessage());

            }

        });
    }


}
