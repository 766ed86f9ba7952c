/*
 * Lets the user name a newly discovered smart device, pick a room and optionally enter a password,
 * then asks the device manager to add it. The discovered device arrives as a FindDeviceInfo in the
 * "newDevice" extra and prefills the brand, name, vendor and icon. Room selection goes through a
 * separate activity with request code 1500; the result stores the room name as text and the room
 * ID as the TextView's tag. The add result arrives later as a broadcast. On success the activity
 * returns the renamed device under "newDevice" and finishes.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.entity.FindDeviceInfo;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

/**
 * 添加设备
 *
 */
public class SmartHomeAddDeviceActivity extends BaseActivity {
    // 输入框
    private ClearEditText deviceNameEdit;

    // 设备图片
    private ImageView deviceIcon;

    // 房间、品牌、厂商
    private TextView roomText, brandText, vendorText;

    // 房间是否被选择
    private boolean roomSelected = false;

    // 设备添加成功的广播接收器
    private DeviceAddReceiver deviceReceiver = null;

    // 发现的新设备
    private FindDeviceInfo findDeviceInfo;

    /**
     * tag
     */
    private static final String TAG24 = SmartHomeAddDeviceActivity.class.getName();

    /**
     * 标题栏
     */
    private View titleBar;

    /**
     * 标题栏标题
     */
    private TextView titleText;

    /**
     * 设备名称
     */
    private TextView deviceNameText;

    /**
     * 输入设备密码
     */
    private ClearEditText passwordEdit;

    /**
     * True only when the device is not the camera exception below and its password-entry value is
     * exactly "true". It controls whether the password fields are shown and which add call is
     * made.
     */
    private boolean needPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_home_add_device);

        // 标题栏设置
        titleBar = findViewById(R.id.top_addnewdevice);
        // The status bar height is applied as top padding so the title bar content sits below the
        // status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        titleText = (TextView) titleBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.smart_home_add_device);

        titleBar.findViewById(R.id.topdefault_leftbutton).setOnClickListener(clickListener);
        titleBar.findViewById(R.id.topdefault_rightbutton).setVisibility(View.GONE);

        // 设备图标
        deviceIcon = (ImageView) findViewById(R.id.addNewDeviceCamera);

        // 设备名称
        deviceNameEdit = (ClearEditText) findViewById(R.id.smarthome_devicename);
        // Caps input at 32 characters, the same limit the confirm handler checks again.
        deviceNameEdit.setLength(32);

        // 选择房间
        findViewById(R.id.ll_smarthome_deviceroom).setOnClickListener(clickListener);
        roomText = (TextView) findViewById(R.id.smarthome_deviceroom);

        // 选择类别
        findViewById(R.id.ll_smarthome_devicetype).setOnClickListener(clickListener);
        brandText = (TextView)findViewById(R.id.tv_brand);
        deviceNameText = (TextView)findViewById(R.id.tv_devicename);
        vendorText = (TextView)findViewById(R.id.smarthome_devicevendor);

        // 确定添加
        findViewById(R.id.smarthome_adddevice).setOnClickListener(clickListener);

        // The extra is required, because the lines below use findDeviceInfo without a null check.
        findDeviceInfo = getIntent().getParcelableExtra("newDevice");


        // 设置默认图标、厂商、型号等信息
        brandText.setText(findDeviceInfo.getDisplayManufacturer());
        deviceNameText.setText(findDeviceInfo.getDisplayName());
        vendorText.setText(findDeviceInfo.getDisplayManufacturer());


        deviceNameEdit.setText(findDeviceInfo.getDisplayName());
        // Places the cursor at the end of the prefilled name.
        deviceNameEdit.setSelection(deviceNameEdit.getText().length());

        // 显示默认图标
        if(findDeviceInfo.getIcon() != null){
            BitmapUtils.loadPath(findDeviceInfo.getIcon(), deviceIcon, R.mipmap.device_unknown_gray);
        }else {
            deviceIcon.setImageResource(R.mipmap.device_unknown_gray);
        }

        String passwordEntry = findDeviceInfo.getDevicePasswordEntry();

        passwordEdit = (ClearEditText)findViewById(R.id.smarthome_device_password_text);

        // 海康设备不需要密码，其他需处理
        if ("WebCamera".equalsIgnoreCase(findDeviceInfo.getTypeName()) &&
                "hikvision".equalsIgnoreCase(findDeviceInfo.getManufacturer())) {
            SecureLog.error(TAG24, "-----add hikvision device-----");
        } else {
            // 非海康设备
            if(!CommonUtils.isBlank(passwordEntry)){
                if("true".equals(passwordEntry)){
                    needPassword = true;
                    findViewById(R.id.smarthome_device_password).setVisibility(View.VISIBLE);
                    findViewById(R.id.smarthome_device_password_line).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, but the null check in registerDeviceReceiver means only one
        // receiver is ever registered. It stays registered while paused and is removed only in
        // onDestroy.
        registerDeviceReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterDeviceReceiver();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerDeviceReceiver() {
        if (deviceReceiver == null) {
            deviceReceiver = new DeviceAddReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.fenvato.device.action");
            registerReceiver(deviceReceiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterDeviceReceiver() {
        if (deviceReceiver != null) {
            unregisterReceiver(deviceReceiver);
            // Resetting to null lets registerDeviceReceiver create a new receiver if it is called
            // again.
            deviceReceiver = null;
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // 返回
                case R.id.topdefault_leftbutton:
                    finish();
                    break;

                // 选择房间
                case R.id.ll_smarthome_deviceroom:
                    intent = new Intent(SmartHomeAddDeviceActivity.this, SmartHomeRoomSelectActivity.class);
                    // The current room name is passed only after a room has been chosen; otherwise
                    // an empty string is sent.
                    intent.putExtra("roomName", roomSelected ? roomText.getText().toString().trim() : "");
                    startActivityForResult(intent, 1500);
                    break;

                // 确定添加
                case R.id.smarthome_adddevice:
                    // The checks run in order, and the first failure shows a toast and sends
                    // nothing. Emptiness and special characters are checked on the trimmed name,
                    // while the length limit is checked on the untrimmed text.
                    if (!roomSelected) {
                        ToastUtils.getInstance().show(R.string.please_select_room);
                    } else if ("".equals(deviceNameEdit.getInputText().trim())) {
                        ToastUtils.getInstance().show(R.string.smart_home_input_devicename);
                    } else if (InputValidator.containsSpecialChar(deviceNameEdit.getInputText().trim())) {
                        ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                    } else if (deviceNameEdit.getInputText().length() > 32) {
                        // 大于最大值提示判断
                        ToastUtils.getInstance().show(R.string.device_name_check_length);
                    } else {
                        if (needPassword) {
                            if (CommonUtils.isBlank(passwordEdit.getInputText())) {
                                ToastUtils.getInstance().show(R.string.need_input_password);
                                // This break leaves the switch before the loading dialog is shown,
                                // so a blank password produces only the toast.
                                break;
                            } else {
                                addDeviceWithPassword();
                            }
                        } else {
                            addDeviceWithoutPassword();
                        }
                        // The dialog is shown after the add request has been issued, and the type
                        // 259 broadcast dismisses it.
                        showLoadingDialog(getString(R.string.smart_device_adding), false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 带鉴权信息增加设备
     */
    private void addDeviceWithPassword() {
        DiscoveredDevice device = new DiscoveredDevice();
        // The room ID comes from the tag set in onActivityResult when the room was chosen.
        device.setRoomId((String) roomText.getTag());
        device.setSn(findDeviceInfo.getSn());
        // The untrimmed input is sent as the device name.
        device.setName(deviceNameEdit.getInputText());
        DeviceAuthInfo auth = new DeviceAuthInfo();
        auth.setPassword(passwordEdit.getInputText());
        SmartDeviceManager.getInstance().addDiscoverDeviceWithAuth(device, auth);
    }

    /**
     * 通知sdk增加设备
     */
    private void addDeviceWithoutPassword() {
        DiscoveredDevice device = new DiscoveredDevice();
        device.setRoomId((String) roomText.getTag());
        device.setSn(findDeviceInfo.getSn());
        device.setName(deviceNameEdit.getInputText());
        SmartDeviceManager.getInstance().addDiscoverDevice(device);
    }

    /**
     * 监听返回事件
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1500: {
                    Bundle bundle = data.getExtras();
                    String familyRoomName = bundle.getString("familyRoomName");
                    String familyRoomID = bundle.getString("familyRoomID");
                    // roomSelected becomes true only when a room name comes back. The ID stored in
                    // the tag is whatever the picker returned alongside it.
                    if (familyRoomName != null) {
                        roomSelected = true;
                        roomText.setText(familyRoomName);
                        roomText.setTag(familyRoomID);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * 接收添加设备的广播
     *
     */
    private class DeviceAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                SecureLog.debug(TAG24, "device receiver bundle is null.");
                return;
            }
            // getBoolean returns false for a missing key, so a broadcast without "state" is
            // treated as a failure.
            boolean isSuccess = bundle.getBoolean("state");
            // Type 258 is only logged and 259 carries the add result. Any other type is ignored.
            switch (bundle.getInt("type")) {
                // 去使能设备
                case 258:
                    if (isSuccess) {
                        SecureLog.debug(TAG24, "disenable device true");
                    } else {
                        SecureLog.debug(TAG24, "disenable device error");
                    }
                    break;

                // 添加新设备
                case 259:
                    dismissLoadingDialog();
                    if (isSuccess) {
                        // Copies the entered name into the discovered-device object, so the object
                        // returned to the caller carries the name the user chose.
                        findDeviceInfo.setName(deviceNameEdit.getInputText());
                        SecureLog.error(TAG24, "add device success");
                        ToastUtils.getInstance().show(R.string.add_device_success);
                        sendBroadcast(new Intent("android.intent.action.PLUGIN_CHANGE"));
                        // The caller receives the updated device under the same "newDevice" key
                        // this activity was started with.
                        SmartHomeAddDeviceActivity.this.setResult(RESULT_OK, new Intent().putExtra("newDevice", findDeviceInfo));
                        finish();
                    } else {
                        SecureLog.error(TAG24, "add device error");
                        String code = bundle.getString("code");
                        String msg = bundle.getString("msg");
                        // An ActionException is built only when both the error code and the
                        // message are present. Otherwise a generic failure toast is shown.
                        if (!CommonUtils.isBlank(code) && !CommonUtils.isBlank(msg)) {
                            ActionException e = new ActionException(code, msg);
                            ActionErrorHandler.handleErrorWithResId(e, R.string.add_device_failed, TAG24);
                        } else {
                            ToastUtils.getInstance().show(R.string.add_device_failed);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
