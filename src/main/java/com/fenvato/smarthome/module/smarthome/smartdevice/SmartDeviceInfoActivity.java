/*
 * Shows one smart-home device passed in the launching intent, with two tabs: a control view built
 * by the SDK's SmarthomeEngineService and placed in deviceContainer, and an info panel for
 * renaming the device, moving it to a room, opening its details and opening its message settings.
 * Rename, move and delete requests go to ServiceLocator.deviceService. When one succeeds, its
 * callback updates the on-screen fields, the device object and SmartDeviceManager's cached device
 * list, and sets refreshNeeded. Every exit path (toolbar back icon, hardware back key, the control
 * view's close request, a successful delete) returns RESULT_OK with a "refresh" extra that carries
 * that flag. onCreate must fill device, deviceSn and deviceName before initToolbar reads them.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements WeakHandler.MessageReceiver so that messageHandler can deliver messages posted from
 * the control view's bridge callbacks to onMessage.
 */
public class SmartDeviceInfoActivity extends BaseActivity implements WeakHandler.MessageReceiver {
    private static final String TAG = SmartDeviceInfoActivity.class.getName();

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;

    @BindView(R.id.device_container)
    LinearLayout deviceContainer;

    @BindView(R.id.smart_home_device_basic_info)
    View deviceInfo;

    @BindView(R.id.ll_device_detail)
    LinearLayout llDeviceDetail;

    @BindView(R.id.ll_device_name)
    LinearLayout llDeviceName;

    @BindView(R.id.ll_device_room)
    LinearLayout llDeviceRoom;

    @BindView(R.id.ll_message)
    LinearLayout llMessage;

    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @BindView(R.id.tv_device_room)
    TextView tvDeviceRoom;

    @BindView(R.id.tv_message_type)
    TextView tvMessageType;

    @BindView(R.id.smart_device_control_tab)
    TextView smartDeviceControlTab;

    @BindView(R.id.smart_device_info_tab)
    TextView smartDeviceInfoTab;

    /**
     * Parcelable read from the "device_item" extra. Rename and move results change it in place,
     * and the detail screen receives this same updated object.
     */
    SmartHomeDevice device = null;
    /**
     * Comes from PreferenceUtils rather than from the device object. Together with deviceSn it is
     * passed to the control view and to every service call.
     */
    private String deviceId;
    private String deviceSn;
    private String deviceName;
    private String roomName;

    /**
     * Starts false and is only ever set to true, after a successful rename, move or delete. Each
     * exit path hands it back to the caller as the "refresh" extra.
     */
    private volatile boolean refreshNeeded = false;

    private PopupWindow popupWindow;
    private View popupView;
    private HwWebView controlView = null;
    /**
     * Carries the what = 4 video request from the control view's bridge to onMessage.
     */
    private WeakHandler<WeakHandler.MessageReceiver> messageHandler;

    // 6: open camera memory once storage permission is granted
    private int pendingAction = 6;
    /**
     * The only permission checked before the camera memory screen opens, and only on API 23 and
     * above.
     */
    static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device_info);
        ButterKnife.bind(this);
        // Created before initToolbar runs, because initToolbar calls initControlView and the
        // bridge's openVideoViewer posts to this handler.
        messageHandler = new WeakHandler<>(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // deviceSn, roomName and deviceName are all copied from this parcelable, so the screen
            // shows the name and room the caller passed in.
            device = intent.getExtras().getParcelable("device_item");
            deviceId = PreferenceUtils.getString2("deviceId");
            deviceSn = device.getSn();
            roomName = device.getRoomName();
            deviceName = device.getName();
        }

        // initToolbar also builds the control view and selects the control tab. The popup is built
        // afterwards, and the toolbar's right icon only uses it once it is tapped.
        initToolbar();
        initPopupWindow();
    }

    private void initToolbar() {
        // The title starts as the device name and is replaced after a successful rename.
        toolbar.setTitle(deviceName);
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with RESULT_OK whatever happened, and puts the current refreshNeeded
                // value into the "refresh" extra so the caller knows whether to reload.
                Intent intent = new Intent();
                intent.putExtra("refresh", refreshNeeded);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The comparison ignores case, so "WebCamera" also matches. Camera products get a "more"
        // icon that opens the popup menu, and for any other product the right-hand toolbar tap
        // goes straight to the delete confirmation.
        if ("webcamera".equalsIgnoreCase(device.getProductName())) {
            toolbar.setRightIcon(R.mipmap.more);
            toolbar.setViewRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePopup();
                }
            });
        } else {
            toolbar.setViewRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }


        // Runs after the toolbar is set up and before switchTab(0), so the control container
        // already holds the view when it is made visible.
        initControlView();

        tvDeviceName.setText(deviceName);
        tvDeviceRoom.setText(roomName);

        // The screen always opens on the control tab (0).
        switchTab(0);

    }

    private void initControlView() {
        // The service builds the product's control page for this deviceId and deviceSn and returns
        // it as a view, which is cast to HwWebView. The anonymous AppViewInterface answers the
        // page's requests: most only log, and the video and close requests act on this activity.
        controlView = (HwWebView) new SmarthomeEngineService().createProductControlView(this, deviceId, deviceSn, new AppViewInterface() {

            @Override
            public boolean setActivityTitleBar(String s) {
                SecureLog.error(TAG, "setActivityTitleBar title : " + s);
                return true;
            }

            @Override
            public boolean openWebView(WebView webView, String s) {
                return true;
            }

            @Override
            public boolean openVideoViewer(String s, String s1) {
                SecureLog.error(TAG, "openVideoViewer url : " + s + ", title : " + s1);
                // The url and title go into a Bundle on a what = 4 message. onMessage opens
                // WebViewActivity with them instead of this callback starting it directly.
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle bd = new Bundle();
                bd.putString("url", s);
                bd.putString("title", s1);
                msg.setData(bd);
                messageHandler.sendMessage(msg);
                return false;
            }

            @Override
            public boolean openImageViewer(String s) {
                return false;
            }

            @Override
            public boolean openActivity(String s) {
                return false;
            }

            @Override
            public boolean openActivity(ActivityTarget target) {
                SecureLog.error(TAG, "openActivity target : " + target);
                return false;
            }

            @Override
            public boolean openActivity(String s, JSONObject jsonObject) {
                SecureLog.error(TAG, "openActivity target : " + s + ", param : " + jsonObject.toString());
                return false;
            }

            @Override
            public boolean hideActivityTitleBar() {
                SecureLog.error(TAG, "hideActivityTitleBar");
                return true;
            }

            @Override
            public void scan(Callback<ScannerResult> callback) {
                SecureLog.error(TAG, "scan : ");
            }

            @Override
            public boolean closeActivityPage() {
                SecureLog.error(TAG, "closeActivityPage");
                // Ends the screen the same way as the back key, reporting refreshNeeded to the
                // caller.
                Intent intent = new Intent();
                intent.putExtra("refresh", refreshNeeded);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }

            @Override
            public boolean showActivityTitleBar() {
                SecureLog.error(TAG, "showActivityTitleBar");
                return true;
            }

            @Override
            public void chooseFiles(Callback<List<StorageFile>> callback) {

            }
        });

        // The view is added only when the service returned one; if it did not, the control tab
        // shows an empty deviceContainer.
        if (controlView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            deviceContainer.addView(controlView, params);
        }

    }


    private void initPopupWindow() {
        // Reuses the scene popup layout and relabels its buttons: the delete button becomes
        // "delete camera" and the edit button becomes "camera memory".
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_smart_scene, null);
        Button btnDeleteScene = (Button) popupView.findViewById(R.id.btn_delete_scence);
        btnDeleteScene.setText(R.string.delete_camera);

        btnDeleteScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The popup is closed first, then the same delete confirmation used by non-camera
                // devices opens.
                showDeleteDialog();
            }
        });
        Button btnEdit = (Button) popupView.findViewById(R.id.btn_edit_scence);
        btnEdit.setText(R.string.camera_memory);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the popup is still showing when the button is tapped.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                    if (controlView != null) {
                        // The live control view is stopped before another screen takes over.
                        controlView.stopDisplay();
                    }
                    // On API 23 and above, if the storage permission is missing, pendingAction is
                    // set to 6 and PermissionsActivity starts with request code 32. The click
                    // stops there, and onActivityResult opens camera memory once the grant comes
                    // back.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionChecker checker = new PermissionChecker(SmartDeviceInfoActivity.this);
                        if (checker.isAnyPermissionMissing(storagePermissions)) {
                            pendingAction = 6;
                            PermissionsActivity.startForResult(SmartDeviceInfoActivity.this, 32, storagePermissions);
                            return;
                        }
                    }

                    // Reached when the permission is already held or the device runs below API 23.
                    // The camera is identified to the next screen by its serial in "camera_sn".
                    Intent intent = new Intent(SmartDeviceInfoActivity.this, CameraMemoryBelarusActivity.class);
                    intent.putExtra("camera_sn", deviceSn);
                    startActivity(intent);
                }
            }
        });
        Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // The area above the menu calls togglePopup, which dismisses the menu because it is
        // showing at that point.
        View top = popupView.findViewById(R.id.view_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });

        // Full width and as tall as its content, anchored at the bottom by togglePopup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable, so taps outside the menu close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // A transparent but non-null background; on older Android releases PopupWindow needs a
        // background drawable before outside touches dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Hides the menu if it is showing; otherwise shows it at the bottom of the window with zero
     * offsets.
     */
    public void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the confirmation dialog. The negative button only dismisses it. The positive button
     * refuses to delete, with a toast, when a cached scene references this device's serial;
     * otherwise it closes the dialog and calls deleteDevice.
     */
    private void showDeleteDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(this, false);
        builder.setMessage(R.string.con_del_device);
        builder.setTitle(R.string.logo_alert);
        builder.setNegativeButton(R.string.cloud_no, new DismissOnClickListener());
        builder.setPositiveButton(
                R.string.cloud_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        if (hasRelatedScene()) {
                            ToastUtils.getInstance().show("该设备有关联的场景，不能删除");
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            deleteDevice(deviceId, deviceSn);

                        }
                    }
                });

        builder.create().show();
    }

    @Override
    public void onMessage(Message msg) {
        // Only what = 4 (the video request from the bridge) is handled; every other message is
        // ignored.
        switch (msg.what) {
            case 4:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", msg.getData().getString("url"));
                intent.putExtra("title", msg.getData().getString("title"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the embedded control view when the activity is destroyed; nothing happens if the
        // service returned no view.
        if (controlView != null) {
            controlView.onStop();
        }
    }

    /**
     * ButterKnife routes taps on the two tabs and the four info rows here, and the switch picks
     * the action by view id.
     */
    @OnClick({R.id.smart_device_info_tab, R.id.smart_device_control_tab,
            R.id.ll_device_detail, R.id.ll_device_room, R.id.ll_device_name, R.id.ll_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.smart_device_info_tab:
                // The info tab selects panel 1 and the control tab selects panel 0; see switchTab.
                switchTab(1);
                break;
            case R.id.smart_device_control_tab:
                switchTab(0);
                break;

            case R.id.ll_device_detail:
                Intent intent1 = new Intent(this, SmartDeviceInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                // Forwards the same device object, so the details screen sees any name or room
                // changes made here.
                bundle.putParcelable("device_item", device);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.ll_device_room:
                // Opens the room picker with the current room name and isAssignRoom set. Its
                // answer comes back through onActivityResult in the "familyRoomID" and
                // "familyRoomName" extras.
                Intent intent2 = new Intent(SmartDeviceInfoActivity.this, SmartHomeRoomSelectActivity.class);
                Bundle bundleRoom = new Bundle();
                bundleRoom.putString("roomName", roomName);
                intent2.putExtras(bundleRoom);
                intent2.putExtra("isAssignRoom", true);
                // Request code 4 is the room picker's; the permission request uses 32.
                startActivityForResult(intent2, 4);
                break;
            case R.id.ll_device_name:
                // Rename dialog with an input field prefilled with the current name. On confirm, a
                // name that is empty after trimming, or that contains a special character, only
                // raises a toast. Any other name shows the renaming spinner and calls
                // renameDevice.
                final AppBasicDialog.Builder builder = new AppBasicDialog.Builder(SmartDeviceInfoActivity.this, true);
                builder.setMessage(R.string.smart_home_input_devicename);
                builder.setTitle(R.string.notice);
                builder.setInputText(deviceName);
                builder.setPositiveButton(
                        R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                // The dialog closes before the name is checked, so after a
                                // rejected name the user has to open it again.
                                dialog.dismiss();

                                // Only the emptiness check uses the trimmed text; the name is sent
                                // as typed, so " Lamp " keeps its spaces.
                                String name = builder.getInputText();
                                if (name.trim().isEmpty()) {
                                    ToastUtils.getInstance().show("名称不能为空");
                                } else {
                                    if (InputValidator.containsSpecialChar(name)) {
                                        ToastUtils.getInstance().show(R.string.smart_home_check_error);
                                    } else {
                                        showLoadingDialog(getString(R.string.smart_device_renaming), false);
                                        renameDevice(deviceId, deviceSn, name);
                                    }
                                }

                            }
                        });
                builder.setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;

            case R.id.ll_message:
                Intent intentMsg = new Intent(SmartDeviceInfoActivity.this, SmartDeviceMsgNotifyActivity.class);
                // The message screen gets the manufacturer, product name and serial, all read from
                // the device object.
                intentMsg.putExtra("manufacturer", device.getManufacturer());
                intentMsg.putExtra("product_name", device.getProductName());
                intentMsg.putExtra("device_sn", device.getSn());
                startActivity(intentMsg);
                break;
            default:
                break;

        }
    }

    /**
     * Panel 0 shows the control container and hides the info view; panel 1 does the reverse. The
     * selected tab gets the "select" drawable and white text, and the other tab gets the "default"
     * drawable and the blue text color. Any other value changes nothing.
     */
    private void switchTab(int selectTab) {
        switch (selectTab) {
            case 0:
                deviceContainer.setVisibility(View.VISIBLE);
                deviceInfo.setVisibility(View.GONE);

                smartDeviceControlTab.setBackground(getResources().getDrawable(R.drawable.tabbtn_left_select));
                smartDeviceControlTab.setTextColor(getResources().getColor(R.color.white));
                smartDeviceInfoTab.setBackground(getResources().getDrawable(R.drawable.tabbtn_right_default));
                smartDeviceInfoTab.setTextColor(getResources().getColor(R.color.bg_61c0ff));
                break;
            case 1:
                deviceContainer.setVisibility(View.GONE);
                deviceInfo.setVisibility(View.VISIBLE);

                smartDeviceControlTab.setBackground(getResources().getDrawable(R.drawable.tabbtn_left_default));
                smartDeviceControlTab.setTextColor(getResources().getColor(R.color.bg_61c0ff));
                smartDeviceInfoTab.setBackground(getResources().getDrawable(R.drawable.tabbtn_right_select));
                smartDeviceInfoTab.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Unlike delete and move, this method does not show the loading dialog itself; the rename
     * dialog shows it before calling. Both the result and the exception paths dismiss it.
     */
    protected void renameDevice(final String deviceId, final String deviceSn, final String newName) {

        SecureLog.info(TAG, "deviceId:" + deviceId + ",deviceSn:" + deviceSn
                + ",deviceName:" + newName);

        ServiceLocator.deviceService.renameDevice(deviceId, deviceSn, newName, new Callback<RenameDeviceResult>() {

            @Override
            public void handle(RenameDeviceResult t) {
                handleRenameResult(t);
            }

            private void handleRenameResult(RenameDeviceResult t) {
                boolean result = t.isSuccess();
                SecureLog.info(TAG, "renameDevice invoke result:" + result);

                // Only on success do the stored name, title, name row and device object take the
                // new name. That keeps the screen and the cache matching what the service
                // accepted.
                if (t.isSuccess()) {
                    deviceName = newName;
                    toolbar.setTitle(newName);
                    tvDeviceName.setText(newName);
                    device.setName(newName);

                    ToastUtils.getInstance().show(R.string.rename_success);

                    //重命名成功后更新本地缓存
                    List<SmartHomeDevice> tmpList = SmartDeviceManager.getInstance().getCachedDeviceList();
                    // The cached list is updated with the renamed device and then stored back with
                    // cacheDeviceList. refreshNeeded then tells the caller to reload.
                    SmartDeviceManager.getInstance().updateDeviceList(tmpList, device, 2);
                    SmartDeviceManager.getInstance().cacheDeviceList(tmpList);
                    refreshNeeded = true;
                } else {
                    ToastUtils.getInstance().show(R.string.rename_failed);
                }
                dismissLoadingDialog();

            }

            @Override
            public void exception(ActionException ae) {
                dismissLoadingDialog();
                ActionErrorHandler.handleError(ae, getString(R.string.rename_failed), TAG);
            }
        });
    }

    /**
     * Returns true as soon as any cached scene lists this device's serial in its start conditions
     * or in its actions. Events with no serial are skipped. A null cached scene list, or one with
     * no matching event, gives false, and deletion goes ahead.
     */
    private boolean hasRelatedScene() {
        List<NewSceneInfo> sceneList = SmartDeviceManager.getInstance().getCachedSceneList();
        if (sceneList != null) {
            for (NewSceneInfo scene : sceneList) {
                List<SmartSceneEvent> eventList = scene.getStartConditionList();
                if (eventList != null && !eventList.isEmpty()) {
                    for (SmartSceneEvent event : eventList) {
                        String sn = event.getDeviceSN();
                        if (sn != null && sn.equals(deviceSn)) {
                            return true;
                        }
                    }
                }

                List<SmartSceneEvent> executeEvents = scene.getExecuteActionList();
                if (executeEvents != null && !executeEvents.isEmpty()) {
                    for (SmartSceneEvent sceneEvent : executeEvents) {
                        String eventDeviceSn = sceneEvent.getDeviceSN();
                        if (eventDeviceSn != null && eventDeviceSn.equals(deviceSn)) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * Shows the deleting spinner and asks the service to remove the device. The spinner is
     * dismissed on success, on failure and on exception.
     */
    private void deleteDevice(final String deviceId, final String deviceSn) {

        SecureLog.info(TAG, "deviceId:" + deviceId + ",deviceSn:" + deviceSn);
        showLoadingDialog(getString(R.string.smart_device_deleting), false);
        ServiceLocator.deviceService.deleteDevice(deviceId, deviceSn, new Callback<DeleteDeviceResult>() {
            @Override
            public void handle(DeleteDeviceResult t) {
                handleDeleteResult(t);
            }

            private void handleDeleteResult(DeleteDeviceResult t) {
                boolean result = t.isSuccess();
                SecureLog.info(TAG, "deleteDevice invoke result:" + result);
                if (t.isSuccess()) {
                    ToastUtils.getInstance().show(R.string.delete_device_success);
                    // Broadcasts the PLUGIN_CHANGE action after a successful delete.
                    sendBroadcast(new Intent("android.intent.action.PLUGIN_CHANGE"));

                    List<SmartHomeDevice> cachedList = SmartDeviceManager.getInstance().getCachedDeviceList();
                    if (cachedList != null) {
                        // Removes the first cached device whose serial equals this device's serial
                        // and stores the list again. The loop breaks right after the removal, so
                        // it never goes on iterating a list it has just changed.
                        for (SmartHomeDevice de : cachedList) {
                            if (de.getSn().equals(device.getSn())) {
                                cachedList.remove(de);
                                SmartDeviceManager.getInstance().cacheDeviceList(cachedList);
                                break;
                            }
                        }
                    }
                    // A successful delete always ends the screen with refresh set to true.
                    refreshNeeded = true;
                    Intent intent = new Intent();
                    intent.putExtra("refresh", refreshNeeded);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.getInstance().show(R.string.delete_device_failed);
                }
                // finish() does not stop this method, so the spinner is still dismissed after the
                // activity starts finishing.
                dismissLoadingDialog();
            }

            @Override
            public void exception(ActionException ae) {
                dismissLoadingDialog();
                ActionErrorHandler.handleError(ae, getString(R.string.delete_device_failed), TAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32:
            case 4:
                // The permission result (code 32, result 0 = granted) resumes pendingAction. Any
                // other result is handled as the room picker's answer.
                if (requestCode == 32 && resultCode == 0) {
                    SecureLog.debug(TAG, "storage permission granted");
                    switch (pendingAction) {
                        case 6:
                            Intent intent = new Intent(SmartDeviceInfoActivity.this, CameraMemoryBelarusActivity.class);
                            intent.putExtra("camera_sn", deviceSn);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A result without extras is ignored, for example when the room picker is left
                    // without choosing.
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    String roomId = data.getExtras().getString("familyRoomID");
                    String newRoomName = data.getExtras().getString("familyRoomName");
                    // The move only starts when the returned room id is not blank; the new name is
                    // taken as returned.
                    if (!CommonUtils2.isBlank(roomId)) {
                        moveToRoom(roomId, newRoomName);
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * Moves the device to the chosen room. The room name is updated on screen, and the room name
     * and id in the cache, only after the service reports success.
     */
    private void moveToRoom(final String roomId, final String newRoomName) {
        showLoadingDialog(getString(R.string.smart_device_moving), false);
        ServiceLocator.deviceService.moveDeviceToRoom(deviceId, deviceSn, roomId, new Callback<MoveDeviceToRoomResult>() {
            @Override
            public void handle(MoveDeviceToRoomResult t) {
                handleMoveResult(t);
            }

            @Override
            public void exception(ActionException ae) {
                // On an exception nothing changes on screen or in the cache; only the error
                // handler runs and the spinner is dismissed.
                ActionErrorHandler.handleError(ae, getString(R.string.move_room_failed), TAG);
                dismissLoadingDialog();
            }

            private void handleMoveResult(MoveDeviceToRoomResult t) {
                // On success the room name is stored, shown and written to the device object
                // together with the room id, so the cache and the details screen see the new room.
                if (t.isSuccess()) {
                    ToastUtils.getInstance().show(R.string.move_room_success);
                    roomName = newRoomName;
                    tvDeviceRoom.setText(newRoomName);
                    device.setRoomName(newRoomName);
                    device.setRoomId(roomId);

                    //更新本地缓存
                    List<SmartHomeDevice> tmpList = SmartDeviceManager.getInstance().getCachedDeviceList();
                    // The same cache refresh as after a rename, followed by refreshNeeded so the
                    // caller reloads.
                    SmartDeviceManager.getInstance().updateDeviceList(tmpList, device, 2);
                    SmartDeviceManager.getInstance().cacheDeviceList(tmpList);
                    refreshNeeded = true;

                } else {
                    ToastUtils.getInstance().show(R.string.move_room_failed);
                }
                dismissLoadingDialog();
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same refresh result as the toolbar icon and reports the key as
        // handled. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", refreshNeeded);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
